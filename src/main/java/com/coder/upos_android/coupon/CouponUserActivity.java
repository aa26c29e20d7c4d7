/*
 * Shows a member's name, phone number and point balance from the launching intent, then closes
 * itself on a countdown. onCreate starts a one-second Timer whose task posts to the UI thread to
 * decrement and display the count. afterViews reads the "user" extra and the optional "timer"
 * extra. A missing user ends the activity with a toast, and a positive "timer" value schedules a
 * second, separate close. onDestroy cancels the Timer so no tick outlives the activity.
 */
package com.coder.upos_android.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.coder.upos_android.R;
import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityCouponUserBinding;
import com.coder.upos_android.model.User;

import java.util.Timer;
import java.util.TimerTask;

public class CouponUserActivity extends UposBaseAppCompatActivity {


    private ActivityCouponUserBinding binding;

    User user;

    /**
     * Seconds left on the countdown. The first tick runs at once and shows 9, and the tick that
     * takes it to -1 finishes the activity, about ten seconds after creation.
     */
    int timerCount = 10;
    Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = ActivityCouponUserBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());


        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the view update and finish
                // are posted to the UI thread.
                CouponUserActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timerCount--;
                        binding.timerTextView.setText(String.valueOf(timerCount) + "초");

                        if( timerCount  < 0) finish();

                    }
                });


            }
        };

        timer = new Timer();
        timer.schedule(task, 0, 1000);

        afterViews();
    }

    private void afterViews() {

        Intent intent = new Intent(getIntent());
        user = (User) intent.getSerializableExtra("user");
        if (user == null) {
            invalidUser();
        } else {
            setUser(user);

            int closeDelay = intent.getIntExtra("timer",0);

            // Zero, negative or absent values skip the delayed close and leave only the countdown.
            // For example, a "timer" of 3000 closes after 3000 + 1000 = 4000 ms, unless the
            // countdown finishes first.
            if(closeDelay > 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        CouponUserActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                }, closeDelay + 1000);
            }
        }

        setupClickListeners();

    }

    private void setupClickListeners() {

        binding.closeButton.setOnClickListener(view -> closeButton());
    }


    void closeButton() {
        finish();
    }

    void invalidUser() {
        showToast(getString(R.string.wrong_approach));
        finish();
    }


    public void setUser(User user) {
        this.user = user;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.nameTextView.setText(user.getName());
                binding.phoneTextView.setText(user.getPhoneNumberString());
                binding.pointTextView.setText(user.getPointString()+"P");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without this the Timer thread keeps firing and keeps touching the binding after the
        // activity is gone.
        timer.cancel();
        super.onDestroy();
    }
}
