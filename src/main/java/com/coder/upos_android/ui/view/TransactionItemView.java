/*
 * A compact transaction tile whose background marks the transaction kind and which shows the
 * machine number and the unsigned point change. Text sizes scale with the ratio given at
 * construction. showUser swaps in the user's name and phone number, then schedules a re-bind on
 * the main thread after the given seconds to restore the normal content.
 */
package com.coder.upos_android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.coder.upos_android.R;
import com.coder.upos_android.databinding.TransactionItemBinding;
import com.coder.upos_android.model.PointTransaction;
import com.ssomai.android.scalablelayout.ScalableLayout;

public class TransactionItemView extends LinearLayout {

    private TransactionItemBinding binding;

    private PointTransaction transaction;

    private float ratio;

    public TransactionItemView(Context context, float ratio) {
        super(context);

        this.ratio = ratio;

        init();
    }

    private void init() {
        binding = TransactionItemBinding.inflate(LayoutInflater.from(getContext()), this, true);
        afterViews();
    }

    private void afterViews() {

        // Any exception leaves the remaining autofit sizes at their defaults.
        try {

            ScalableLayout.LayoutParams machineTextViewLayout = binding.rootLayout.getChildLayoutParams(binding.machineTextView);
            binding.machineTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, machineTextViewLayout.getScale_TextSize() * ratio);

            ScalableLayout.LayoutParams pointTextViewLayout = binding.rootLayout.getChildLayoutParams(binding.pointTextView);
            // The point text may shrink to 35% of its scaled maximum, e.g. a 40 px maximum allows
            // 14 px, so long values still fit.
            float size = pointTextViewLayout.getScale_TextSize() * ratio;
            binding.pointTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            binding.pointTextView.getAutofitHelper().setMinTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.35f);

        } catch (Exception ignored) { }
    }

    public void bind(PointTransaction transaction) {
        this.transaction = transaction;

        int backgroundRes;
        // Bonus takes precedence over sign. Any other change that is not negative, including zero,
        // uses the plus background.
        if (transaction.isBonus()) {
            backgroundRes = R.drawable.list_bonus;

        } else if (transaction.getPointChanged() < 0) {
            backgroundRes = R.drawable.list_minus;

        } else {
            backgroundRes = R.drawable.list_plus;
        }
        binding.rootLayout.setBackground(ContextCompat.getDrawable(getContext(), backgroundRes));
        // Setting a background drawable can apply that drawable's own padding to the view, so
        // padding is reset afterwards.
        binding.rootLayout.setPadding(0, 0, 0, 0);

        // A fixed label prefix followed by the machine number.
        binding.machineTextView.setText("기계 : " + transaction.getMachineNum());
        binding.pointTextView.setText(transaction.getPointChangedAbsString() + "P");
    }

    // Shows the user's name and phone for the given seconds, then restores the normal view
    public void showUser(float seconds) {
        // Re-binding the transaction held at run time restores the background and both texts. If
        // bind was called with another transaction in the meantime, that one is shown.
        Runnable mRunnable = () -> {
            bind(getTransaction());
        };

        // Each call posts a new runnable and removes none still pending, so after repeated calls
        // the first one to expire restores the view.
        Handler mHandler = new Handler(Looper.getMainLooper());
        // 1.5 seconds gives a delay of 1500 ms.
        mHandler.postDelayed( mRunnable , (int)(seconds * 1000) );

        // The swap happens immediately; transaction must already be bound.
        binding.machineTextView.setText(transaction.getUserName());
        binding.pointTextView.setText(transaction.getPhoneNumber());
    }

    public PointTransaction getTransaction() {
        return transaction;
    }
}
