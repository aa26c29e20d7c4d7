/*
 * Shows one point transaction as a row, hiding some fields according to the current shop's
 * settings, which are read from the Singleton on each bind. The constructor only inflates the
 * layout; bind fills every field and keeps the transaction for getTransaction.
 */
package com.coder.upos_android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.coder.upos_android.databinding.UserTransactionItemBinding;
import com.coder.upos_android.model.PointTransaction;
import com.coder.upos_android.model.Singleton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class UserTransactionView extends LinearLayout {
    private UserTransactionItemBinding binding;
    private PointTransaction transaction;

    public UserTransactionView(Context context) {
        super(context);
        init();
    }

    private void init() {
        binding = UserTransactionItemBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    public void bind(PointTransaction transaction) {
        this.transaction = transaction;
        // A new formatter per bind, showing month-day and hour:minute only, so the year never
        // appears.
        DateFormat sdFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        // When the shop hides transaction dates, a fixed placeholder replaces the date.
        binding.dateTextView.setText(Singleton.getInstance().getShop().getTransactionDateVisible() ? sdFormat.format(transaction.getCreatedDate()) : "00-00 00:00");
        binding.keyTextView.setText(transaction.getAuth_key());
        binding.machineTextView.setText(Singleton.getInstance().getShop().getMachineNumHide() ? "0" : String.valueOf(transaction.getMachineNum()));
        // Bonus transactions take one color whatever their sign; otherwise a negative change gets
        // one color and zero or a positive change another.
        binding.pointTextView.setTextColor(transaction.isBonus() ? 0xff008000 : (transaction.getPointChanged() < 0 ? 0xfffe2323 : 0xff0066ff));
        binding.pointTextView.setText(transaction.getPointChangedAbsString() + "P");
        // The P suffix is added even when the total is masked as 0.
        binding.resultPointTextView.setText((Singleton.getInstance().getShop().getTransactionTotalPointVisible() ? transaction.getResultPointString() : "0") + "P");
    }

    public PointTransaction getTransaction() {
        return this.transaction;
    }
}
