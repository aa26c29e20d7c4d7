/*
 * Collects a four-digit numeric code and hands it to a caller through a static listener. Each
 * digit button appends to pwd and recolours four indicators; the fourth digit delivers the code
 * and closes the screen. Cancel notifies the listener and closes, and reset clears the digits. The
 * caller must register the listener with setListener before starting the screen, and may pass a
 * title and window dim amount in the intent.
 */
package com.coder.upos_android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.coder.upos_android.base.activity.UposBaseActivity;
import com.coder.upos_android.databinding.ActivityPasswordBinding;

public class PasswordActivity extends UposBaseActivity {

    /**
     * The caller gets exactly one of these two calls per registration, since both paths clear the
     * listener.
     */
    public interface OnPasswordListener {

        void onPasswordInput(String pwd);
        void onPasswordCanceled();

    }

    private ActivityPasswordBinding binding;

    /**
     * Static, so the caller sets it with setListener before starting the activity. Cancel and a
     * completed entry clear it.
     */
    static OnPasswordListener listener = null;
    /**
     * Digits typed so far; it grows to four at most because the fourth closes the screen.
     */
    private String pwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        afterViews();

    }

    private void afterViews() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // Dims whatever lies behind this window by 0.5 unless the caller passes another amount.
        float dimAmount = intent.getFloatExtra("dimAmount", 0.5f);

        getWindow().setDimAmount(dimAmount);

        // A null or empty title keeps the layout's own title text.
        if (title != null && title.length() > 0) {
            binding.passwordTitleTextView.setText(title);
        }

        setSize(binding.rootLayout,1905,1080,120,64);

        setupClickListeners();
    }

    private void setupClickListeners() {
        binding.numResetButton.setOnClickListener(v -> numResetButton());
        binding.cancelButton.setOnClickListener(v -> cancelButton());
        binding.numButton0.setOnClickListener(v -> numberButtonClicked(0));
        binding.numButton1.setOnClickListener(v -> numberButtonClicked(1));
        binding.numButton2.setOnClickListener(v -> numberButtonClicked(2));
        binding.numButton3.setOnClickListener(v -> numberButtonClicked(3));
        binding.numButton4.setOnClickListener(v -> numberButtonClicked(4));
        binding.numButton5.setOnClickListener(v -> numberButtonClicked(5));
        binding.numButton6.setOnClickListener(v -> numberButtonClicked(6));
        binding.numButton7.setOnClickListener(v -> numberButtonClicked(7));
        binding.numButton8.setOnClickListener(v -> numberButtonClicked(8));
        binding.numButton9.setOnClickListener(v -> numberButtonClicked(9));
    }

    private void numberButtonClicked(int num) {
        pwd += String.valueOf(num);
        displayPwd();

        // The fourth digit submits the code and closes the screen. With no listener it only
        // closes. The listener is cleared before it is called, since it may set the next one.
        if (pwd.length() >= 4) {
            if (listener != null) {
                OnPasswordListener submitted = listener;
                listener = null;
                submitted.onPasswordInput(pwd);
            }
            finish();
        }
    }

    private void displayPwd() {
        // Indicator n turns blue once n digits are entered, so "12" shows the first two blue and
        // the last two grey.
        binding.pwdImageView1.setBackgroundColor(pwd.length() > 0 ? 0xFF0066FF : Color.GRAY);
        binding.pwdImageView2.setBackgroundColor(pwd.length() > 1 ? 0xFF0066FF : Color.GRAY);
        binding.pwdImageView3.setBackgroundColor(pwd.length() > 2 ? 0xFF0066FF : Color.GRAY);
        binding.pwdImageView4.setBackgroundColor(pwd.length() > 3 ? 0xFF0066FF : Color.GRAY);
    }

    /**
     * Replaces any listener that was set before and never used.
     */
    public static void setListener(OnPasswordListener l) {
        listener = l;
    }

    private void numResetButton() {
        // Clears the digits only; the listener stays registered for the next entry.
        pwd = "";
        displayPwd();
    }

    private void cancelButton() {
        // Without a listener the screen still closes, and nothing is told of the cancel.
        if (listener != null) {
            listener.onPasswordCanceled();
            listener = null;
        }
        finish();
    }

}
