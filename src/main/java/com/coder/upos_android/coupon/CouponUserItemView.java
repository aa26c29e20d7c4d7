/*
 * Row view for a member list. It inflates its layout into itself and caps the autofit text size of
 * the name and phone fields by a scale ratio. It also forwards four button clicks, with the bound
 * User, to an optional listener. Until bind is called the stored user is null, and any click
 * passes that null on.
 */
package com.coder.upos_android.coupon;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.coder.upos_android.databinding.CouponUserItemBinding;
import com.coder.upos_android.model.User;
import com.ssomai.android.scalablelayout.ScalableLayout;

public class CouponUserItemView extends LinearLayout {

    /**
     * Multiplier applied to the layout's scaled text sizes; it is fixed at construction.
     */
    private float ratio;
    private CouponUserItemBinding binding;
    private User user;
    private OnUserItemViewClickListener clickListener;


    public CouponUserItemView(Context context, float ratio) {
        super(context);

        this.ratio = ratio;

        init();
    }

    private void init() {
        binding = CouponUserItemBinding.inflate(LayoutInflater.from(getContext()), this, true);

        afterViews();

        setupClickListeners();
    }

    private void afterViews() {
        // Any exception from these lookups is swallowed, and the fields keep their default autofit
        // sizing.
        try {
            ScalableLayout.LayoutParams layoutParams = binding.rootLayout.getChildLayoutParams(binding.nameTextView);
            // The max size is in pixels: the child's scaled text size times ratio, so 40 with
            // ratio 0.5 gives 20 px.
            binding.nameTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, layoutParams.getScale_TextSize() * ratio);
            layoutParams = binding.rootLayout.getChildLayoutParams(binding.hpTextView);
            binding.hpTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, layoutParams.getScale_TextSize() * ratio);
        } catch (Exception e) {
        }
    }

    private void setupClickListeners() {

        binding.pointManageButton.setOnClickListener(view -> {
            if (clickListener != null) clickListener.onUserPointManageClick(user);
        });

        binding.buyCouponButton.setOnClickListener(view -> {
            if (clickListener != null) clickListener.onUserBuyCouponClick(user);
        });

        binding.showPointButton.setOnClickListener(view -> {
            if (clickListener != null) clickListener.onUserShowPointClick(user);
        });

        binding.editButton.setOnClickListener(view -> {
            if (clickListener != null) clickListener.onUserEditClick(user);
        });
    }


    public void bind(User data) {
        user = data;
        binding.nameTextView.setText(data.getName());
        String numberString = data.getPhoneNumberString();
        String[] splitedNumber = numberString.split("-");
        // Only a three-part dashed number is masked, so 010-1234-5678 becomes 010-****-5678; any
        // other shape is shown unchanged.
        if (splitedNumber.length == 3) {
            numberString = splitedNumber[0] + "-****-" + splitedNumber[2];
        }


        binding.hpTextView.setText(numberString);

        // Active users get a white name, inactive ones a fixed opaque ARGB color.
        binding.nameTextView.setTextColor(data.isActived() ? Color.WHITE : 0xfffe2323);
    }

    public User getUser() {
        return user;
    }

    public void setClickListener(OnUserItemViewClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface OnUserItemViewClickListener {
        void onUserEditClick(User user);

        void onUserShowPointClick(User user);

        void onUserPointManageClick(User user);

        void onUserBuyCouponClick(User user);
    }

}
