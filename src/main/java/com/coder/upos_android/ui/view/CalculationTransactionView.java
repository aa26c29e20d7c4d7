/*
 * Fills one row with a point transaction's date, user name, key, phone, machine number, unsigned
 * point change and resulting balance. The current shop from Singleton decides whether the date,
 * machine number and balance are shown or replaced by fixed placeholders. The colour of the point
 * text marks the kind of transaction. Tapping the user name passes the transaction's user index to
 * the listener.
 */
package com.coder.upos_android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.coder.upos_android.databinding.CalculationTransactionItemBinding;
import com.coder.upos_android.model.PointTransaction;
import com.coder.upos_android.model.Singleton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CalculationTransactionView extends LinearLayout {

    private CalculationTransactionItemBinding binding;

    private PointTransaction transaction;

    public CalculationTransactionView(Context context) {
        super(context);

        init();
    }

    private void init() {
        binding = CalculationTransactionItemBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    public void bind(PointTransaction transaction) {
        this.transaction = transaction;

        // A new formatter is made on each bind; it writes month-day and 24-hour time in the device
        // locale, e.g. "03-07 14:05".
        DateFormat sdFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        // When the shop hides transaction dates, a zero placeholder of the same shape is shown
        // instead.
        binding.dateTextView.setText(Singleton.getInstance().getShop().getTransactionDateVisible() ? sdFormat.format(transaction.getCreatedDate()) : "00-00 00:00");
        binding.userNameTextView.setText(transaction.getUserName());
        binding.keyTextView.setText(transaction.getAuth_key());
        binding.phoneTextView.setText(transaction.getPhoneNumberString());
        binding.machineTextView.setText(Singleton.getInstance().getShop().getMachineNumHide() ? "0" : String.valueOf(transaction.getMachineNum()));

        int color;
        // Bonus is checked first, so a bonus transaction keeps its own colour even if its change
        // is negative. Other transactions are split by sign, and zero counts with the non-negative
        // ones.
        if (transaction.isBonus()) {
            color = 0xff008000;
        } else if (transaction.getPointChanged() < 0) {
            color = 0xfffe2323;
        } else {
            color = 0xff0066ff;
        }

        binding.pointTextView.setTextColor(color);

        // Only the magnitude is shown; the colour chosen above carries the direction.
        binding.pointTextView.setText(transaction.getPointChangedAbsString() + "P");
        binding.resultPointTextView.setText((Singleton.getInstance().getShop().getTransactionTotalPointVisible() ? transaction.getResultPointString() : "0") + "P");

        // Each bind replaces the click handler with one that captures this transaction. The
        // listener field is read at tap time, so a listener set after bind still receives clicks.
        binding.userNameTextView.setOnClickListener(v -> {
            if (calculationItemViewClickListener != null) {
                calculationItemViewClickListener.onUserNameClicked(transaction.getUserIdx());
            }
        });
    }

    public PointTransaction getTransaction() {
        return transaction;
    }

    private OnCalculationItemViewClickListener calculationItemViewClickListener;
    public void setCalculationItemViewClickListener(OnCalculationItemViewClickListener calculationItemViewClickListener) {
        this.calculationItemViewClickListener = calculationItemViewClickListener;
    }

    public interface OnCalculationItemViewClickListener {
        void onUserNameClicked(int userIdx);
    }
}
