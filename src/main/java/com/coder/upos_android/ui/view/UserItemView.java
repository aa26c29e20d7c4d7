/*
 * Shows one user as a row with name, point balance, phone number and bonus count, and passes
 * clicks on its three buttons to one registered listener along with the bound user. The
 * constructor inflates the layout, caps each text view's autofit size by the ratio, then wires the
 * buttons. bind must be called afterwards to fill the fields and store the user that clicks
 * report; until then clicks report a null user.
 */
package com.coder.upos_android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.coder.upos_android.databinding.UserItemBinding;
import com.coder.upos_android.model.User;
import com.ssomai.android.scalablelayout.ScalableLayout;

public class UserItemView extends LinearLayout {
    private User user;
    private UserItemBinding binding;
    /**
     * Multiplier on each text view's scaled layout text size to get its maximum autofit size; the
     * constructor always overwrites the default of 1.
     */
    private float ratio = 1;

    public UserItemView(Context context, float ratio) {
        super(context);
        // Stored before init because afterViews reads it while building the view.
        this.ratio = ratio;
        init();
    }

    private void init() {
        binding = UserItemBinding.inflate(LayoutInflater.from(getContext()), this, true);
        afterViews();
        setupClickListeners();
    }

    private void afterViews() {
        try {
            // Each cap is the ScalableLayout scale text size times ratio, in pixels; for example a
            // scale size of 20 with ratio 1.5 caps the text at 30 px.
            ScalableLayout.LayoutParams nameTextViewLayout = binding.rootLayout.getChildLayoutParams(binding.nameTextView);
            binding.nameTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextViewLayout.getScale_TextSize() * ratio);

            ScalableLayout.LayoutParams pointTextViewLayout = binding.rootLayout.getChildLayoutParams(binding.pointTextView);
            binding.pointTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, pointTextViewLayout.getScale_TextSize() * ratio);

            ScalableLayout.LayoutParams phoneNumberTextViewLayout = binding.rootLayout.getChildLayoutParams(binding.hpTextView);
            binding.hpTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, phoneNumberTextViewLayout.getScale_TextSize() * ratio);

            ScalableLayout.LayoutParams bonusCountTextViewLayout = binding.rootLayout.getChildLayoutParams(binding.bonusCountTextView);
            binding.bonusCountTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, bonusCountTextViewLayout.getScale_TextSize() * ratio);
        }
        catch (Exception e) {

        }
    }

    private void setupClickListeners() {
        binding.pointManageButton.setOnClickListener(view -> {
            // With no listener set the click does nothing; the user passed is whatever bind last
            // stored.
            if (clickListener != null) {
                clickListener.onUserPointManageClick(user);
            }
        });

        binding.showPointButton.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onUserShowPointClick(user);
            }
        });

        binding.editButton.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onUserEditClick(user);
            }
        });
    }

    public void bind(User user) {
        this.user = user;
        binding.nameTextView.setText(user.getName());
        binding.pointTextView.setText(user.getPointString() + "P");
        binding.hpTextView.setText(user.getPhoneNumberString());
        // A bonus count of zero or less shows an empty field rather than a number.
        if (user.getBonusCount() > 0) {
            binding.bonusCountTextView.setText(String.valueOf(user.getBonusCount()));
        } else {
            binding.bonusCountTextView.setText("");
        }

        // Active users get black names, inactive users a fixed non-black color.
        binding.nameTextView.setTextColor(user.isActived() ? Color.BLACK : 0xfffe2323);
    }

    public User getUser() {
        return this.user;
    }

    /**
     * The click lambdas read this field at click time, so it can be set or replaced at any point
     * after construction.
     */
    private OnUserItemViewClickListener clickListener;
    public void setClickListener(OnUserItemViewClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnUserItemViewClickListener {
        void onUserPointManageClick(User user);
        void onUserShowPointClick(User user);
        void onUserEditClick(User user);
    }
}
