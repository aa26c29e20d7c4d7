/*
 * Lets a member pick a number of coupons on an on-screen keypad, checks their point balance with
 * the server, drives a serial coupon dispenser one coupon at a time, and then posts one point
 * transaction charging only for the coupons that came out. A run goes getCouponButton,
 * checkUserPoint, pushCoupons, then repeated onCouponIssued callbacks, and ends in
 * execTransactions once the last coupon is issued, the dispenser reports out of stock, or a coupon
 * times out after its retries. A one-second Timer drives both the idle countdown shown on screen
 * and the per-coupon wait, on a background thread, while the dispenser callbacks run on the UI
 * thread. isExecuting marks a run in progress, and isExecuted limits settlement to one submission
 * per run.
 */
package com.coder.upos_android.coupon;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.coder.upos_android.PasswordActivity;
import com.coder.upos_android.R;
import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityCouponSelectBinding;
import com.coder.upos_android.model.PointTransaction;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;
import com.coder.upos_android.request.CreateTransactionsRequest;
import com.coder.upos_android.response.CreateTransactionsResponse;
import com.coder.upos_android.response.TimeResponse;
import com.coder.upos_android.response.UserResponse;
import com.coder.upos_android.service.SerialPortService;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.security.SecureRandom;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponSelectActivity extends UposBaseAppCompatActivity {
    private ActivityCouponSelectBinding binding;

    /**
     * isExecuting is set when checkUserPoint starts and cleared on every failure path and on a
     * full success; while it is true, the timer pauses the idle countdown and runs the per-coupon
     * countdown instead. isExecuted is set by execTransactions and cleared by getCouponButton, so
     * each press settles at most once.
     */
    boolean isExecuting = false, isExecuted = false;
    /**
     * timerCount is the idle seconds left before the screen closes, couponTimerCount is the
     * seconds left to wait for the current coupon, couponTriedCount is the retries spent on that
     * coupon, remainingCouponCount is the coupons still owed, and pushedCouponCount is the coupons
     * reported issued, which is the amount charged.
     */
    int couponCount = 0, timerCount = 30, couponTimerCount = 10, couponTriedCount = 0, remainingCouponCount = 0, pushedCouponCount = 0;
    User user;
    SerialPortService serialPortService;
    /**
     * Supplies the random characters that pad the verification code.
     */
    Random generator = new SecureRandom();
    /**
     * Built once in onCreate and sent with the transaction request in execTransactions.
     */
    String verificationCode = "";
    /**
     * Cancelled in onDestroy so the ticks stop with the activity.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCouponSelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The service instance is shared through Singleton; this screen installs its own listener
        // below and clears it in onDestroy.
        serialPortService = Singleton.couponService();

        // Generated before any run starts, so execTransactions always has a code to send.
        generateVerificationCode();

        // Runs on the Timer's background thread once a second and reads and writes the same
        // counters that the UI-thread callbacks change.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The idle countdown only runs when no coupons are owed and no run is active.
                if (remainingCouponCount == 0 && !isExecuting)
                    timerCount--;

                // The coupon countdown only runs while a run is active and coupons are still owed.
                if (remainingCouponCount > 0 && isExecuting)
                    couponTimerCount--;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The text update is posted to the main thread because views cannot be
                        // touched from the Timer thread.
                        binding.timerTextView.setText(String.valueOf(timerCount) + "초");
                    }
                });

                // With no key presses, timerCount falls from 30 to 0 in 30 ticks and the screen
                // closes; after a full success it is set to 5, so the screen closes about five
                // seconds later.
                if (timerCount == 0 && remainingCouponCount == 0 && !isExecuting)
                    finish();

                // retry the dispenser when no coupon came out in time, then settle
                if (couponTimerCount == 0 && isExecuting && !isExecuted) {
                    // Gives the next attempt a fresh 10-second window.
                    couponTimerCount = 10;
                    // A silent coupon is requested at most three times: on the first 10-second
                    // timeout couponTriedCount becomes 1 and the request is repeated, on the
                    // second it becomes 2 and the request is repeated again, and on the third the
                    // run is settled with the coupons issued so far.
                    if (couponTriedCount < 2) {
                        couponTriedCount++;
                        serialPortService.getCoupon();
                    } else {
                        // Charges only pushedCouponCount; because isExecuted is then true, later
                        // ticks no longer enter this block.
                        execTransactions();
                    }
                }
            }
        };

        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);

        // Both callbacks are posted to the UI thread, so counter changes made here do not
        // interleave with the button handlers.
        serialPortService.setCouponServiceListener(new SerialPortService.CouponServiceListener() {
            @Override
            public void onCouponIssued() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each issued coupon resets the idle, wait and retry counters, so every
                        // coupon gets its own 10-second window and its own two retries.
                        timerCount = 30;
                        couponTimerCount = 10;
                        couponTriedCount = 0;
                        remainingCouponCount--;
                        pushedCouponCount++;

                        // Shows the running total, for example "3" after the third coupon, on the
                        // loading message when that view exists.
                        if (loadingMessageTextView != null)
                            loadingMessageTextView.setText(String.valueOf(pushedCouponCount) + "장 배출됨");

                        // With couponCount 3, remainingCouponCount goes 3, 2, 1, 0, and the third
                        // issue triggers settlement; otherwise the next coupon is requested after
                        // 500 ms.
                        if (remainingCouponCount == 0) {
                            execTransactions();
                        } else {
                            // Created inside runOnUiThread, so the Handler is bound to the main
                            // looper and the next request is made from the main thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    serialPortService.getCoupon();
                                }
                            }, 500);
                        }
                    }
                });
            }

            @Override
            public void onCouponOutOfStock() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        execTransactions();
                    }
                });
            }
        });

        afterViews();
    }

    /**
     * Resets the count, loads the member passed in the intent, then lays out the panel and wires
     * the buttons.
     */
    private void afterViews() {
        setCouponCount(0);

        // Coupon Count
        binding.couponCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCouponCount(0);
            }
        });

        // The member arrives as a Serializable extra under "user"; without it, the screen shows a
        // toast and closes.
        user = (User) new Intent(getIntent()).getSerializableExtra("user");
        if (user == null) {
            invalidUser();
        } else {
            setUser(user);
        }

        arrangePanel();
        setupClickListeners();
    }

    private void setupClickListeners() {
        // Get Coupon
        binding.getCouponButton.setOnClickListener(view -> getCouponButton());

        // Close
        binding.closeButton.setOnClickListener(view -> closeButton());

        // Num Btns
        binding.numButton0.setOnClickListener(view -> numButton0());
        binding.numButton1.setOnClickListener(view -> numButton1());
        binding.numButton2.setOnClickListener(view -> numButton2());
        binding.numButton3.setOnClickListener(view -> numButton3());
        binding.numButton4.setOnClickListener(view -> numButton4());
        binding.numButton5.setOnClickListener(view -> numButton5());
        binding.numButton6.setOnClickListener(view -> numButton6());
        binding.numButton7.setOnClickListener(view -> numButton7());
        binding.numButton8.setOnClickListener(view -> numButton8());
        binding.numButton9.setOnClickListener(view -> numButton9());
        binding.numButtonReset.setOnClickListener(view -> numButtonReset());
    }

    /**
     * Positions the panel's children in ScalableLayout units. The panel is 1920 units wide, and
     * its height is scaled to keep the visible screen's aspect ratio. Every vertical size is
     * written as a value on a 1080-tall design and multiplied by scaleHeight/1080. For a 1920x1200
     * display with a 48 px status bar, size.y becomes 1152 and scaleHeight becomes 1152, so a
     * 5-unit gap becomes 5 and a 140-unit row becomes 149 after truncation.
     */
    void arrangePanel() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int statusbarHeight = 0;
        int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            statusbarHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);

        // The status bar height is removed so the panel fits the visible area; it stays 0 if the
        // system resource is not found.
        size.y = size.y - statusbarHeight;

        float scaleHeight = (1920f / size.x) * size.y;
        binding.buttonPanel.setScaleHeight(scaleHeight);

        // close button
        int top = (int) (scaleHeight * 5 / 1080);
        int btnHeight = (int) (scaleHeight * 140 / 1080);
        ScalableLayout.LayoutParams lp = binding.buttonPanel.getChildLayoutParams(binding.closeButton);
        // The close button keeps its left position from the layout and becomes a square btnHeight
        // on each side.
        binding.buttonPanel.moveChildView(binding.closeButton, lp.getScale_Left(), top, btnHeight, btnHeight);

        // title
        binding.buttonPanel.moveChildView(binding.titleTextView, btnHeight + 5, top, 695 - btnHeight, btnHeight);

        // timer
        lp = binding.buttonPanel.getChildLayoutParams(binding.timerTitleTextView);
        // The timer's title and value share one row height, stacked as two halves of btnHeight.
        binding.buttonPanel.moveChildView(binding.timerTitleTextView, lp.getScale_Left(), top, lp.getScale_Width(), btnHeight / 2);
        binding.buttonPanel.moveChildView(binding.timerTextView, lp.getScale_Left(), top + btnHeight / 2, lp.getScale_Width(), btnHeight / 2);

        // name
        top += (int) (btnHeight + (scaleHeight * 5 / 1080));
        // Each info row starts below the previous one plus a small gap; its left position and
        // width come from the layout, and only its top and height are changed.
        btnHeight = (int) (scaleHeight * 140 / 1080);
        lp = binding.buttonPanel.getChildLayoutParams(binding.nameTitleTextView);
        binding.buttonPanel.moveChildView(binding.nameTitleTextView, lp.getScale_Left(), top, lp.getScale_Width(), btnHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.nameTextView);
        binding.buttonPanel.moveChildView(binding.nameTextView, lp.getScale_Left(), top, lp.getScale_Width(), btnHeight);

        // phone
        top += (int) (btnHeight + (scaleHeight * 5 / 1080));
        btnHeight = (int) (scaleHeight * 140 / 1080);
        lp = binding.buttonPanel.getChildLayoutParams(binding.phoneTitleTextView);
        binding.buttonPanel.moveChildView(binding.phoneTitleTextView, lp.getScale_Left(), top, lp.getScale_Width(), btnHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.phoneTextView);
        binding.buttonPanel.moveChildView(binding.phoneTextView, lp.getScale_Left(), top, lp.getScale_Width(), btnHeight);

        // mileage
        top += (int) (btnHeight + (scaleHeight * 5 / 1080));
        btnHeight = (int) (scaleHeight * 150 / 1080);
        lp = binding.buttonPanel.getChildLayoutParams(binding.pointTitleTextView);
        binding.buttonPanel.moveChildView(binding.pointTitleTextView, lp.getScale_Left(), top, lp.getScale_Width(), btnHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.userPointTextView);
        binding.buttonPanel.moveChildView(binding.userPointTextView, lp.getScale_Left(), top, lp.getScale_Width(), btnHeight);

        // coupon count
        top += (int) (btnHeight + (scaleHeight * 15 / 1080));
        btnHeight = (int) (scaleHeight * 200 / 1080);
        lp = binding.buttonPanel.getChildLayoutParams(binding.couponTitleTextView);
        binding.buttonPanel.moveChildView(binding.couponTitleTextView, lp.getScale_Left(), top, lp.getScale_Width(), btnHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.couponCountTextView);
        binding.buttonPanel.moveChildView(binding.couponCountTextView, lp.getScale_Left(), top, lp.getScale_Width(), btnHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.couponCountTextView2);
        binding.buttonPanel.moveChildView(binding.couponCountTextView2, lp.getScale_Left(), top, lp.getScale_Width(), btnHeight);

        // get coupon
        top += (int) (btnHeight + (scaleHeight * 10 / 1080));
        btnHeight = (int) (scaleHeight * 250 / 1080);
        lp = binding.buttonPanel.getChildLayoutParams(binding.getCouponButton);
        binding.buttonPanel.moveChildView(binding.getCouponButton, lp.getScale_Left(), top, lp.getScale_Width(), btnHeight);

        // number pad, three buttons per row
        top = (int) (scaleHeight * 5 / 1080);
        // The keypad is placed in its own column, so its rows restart near the top instead of
        // continuing below the info rows.
        btnHeight = (int) (scaleHeight * 250 / 1080);

        List<Button> numButtonsList = new ArrayList<>();
        numButtonsList.add(binding.numButton1);
        numButtonsList.add(binding.numButton2);
        numButtonsList.add(binding.numButton3);
        numButtonsList.add(binding.numButton4);
        numButtonsList.add(binding.numButton5);
        numButtonsList.add(binding.numButton6);
        numButtonsList.add(binding.numButton7);
        numButtonsList.add(binding.numButton8);
        numButtonsList.add(binding.numButton9);
        // 0 and reset are added last, so they form the fourth row.
        numButtonsList.add(binding.numButton0);
        numButtonsList.add(binding.numButtonReset);

        for (int i = 0; i < numButtonsList.size(); i++) {
            // A new row starts every third button: i=3 (button 4) starts row two, i=6 row three,
            // and i=9 (button 0) row four, which it shares with reset at i=10.
            if (i > 0 && i % 3 == 0)
                top += (int) (btnHeight + (scaleHeight * 20 / 1080));

            Button btn = numButtonsList.get(i);
            lp = binding.buttonPanel.getChildLayoutParams(btn);
            binding.buttonPanel.moveChildView(btn, lp.getScale_Left(), top, lp.getScale_Width(), btnHeight);
        }
    }

    /**
     * Stores the member and posts the label updates through runOnUiThread, so it can be called
     * from network callbacks as well as from the UI.
     */
    public void setUser(User user) {
        this.user = user;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.userPointTextView.setText(user.getPointString() + "P");
                binding.nameTextView.setText(user.getName());
                binding.phoneTextView.setText(user.getPhoneNumberString());
            }
        });
    }

    /**
     * Refreshes the member from the server so the labels show the current balance; it is used
     * after the server rejects a transaction.
     */
    void loadUser() {
        if (user != null) {
            showLoadingPopupWindow();
            Call<UserResponse> call = Singleton.serverAPI().getUser(user.getUserIdx());
            call.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    hideLoadingPopupWindow();
                    if (response.isSuccessful()) {
                        setUser(response.body().user);
                    } else {
                        showToast(Singleton.getErrorMessage(response));
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    hideLoadingPopupWindow();
                    showToast(getString((R.string.error_network)));
                }
            });
        } else {
            invalidUser();
        }
    }


    void invalidUser() {
        showToast(getString(R.string.wrong_approach));
        finish();
    }

    /**
     * The counters and isExecuted are reset before validation, so a new press starts a fresh run.
     * The checks run in order: dispenser connected, more than 30 coupons, at least one coupon, and
     * otherwise a toast asking for a count.
     */
    void getCouponButton() {
        timerCount = 30;
        couponTimerCount = 10;
        couponTriedCount = 0;
        isExecuted = false;

        if (!serialPortService.isConnected()) {
            showToast("시간권 발매기가 연결되어있지 않습니다.");
        } else if (couponCount > 30) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.setCancelable(false);
            alert.setMessage("시간권은 한 번에 최대 30장까지 발매할 수 있습니다.");
            AlertDialog alertDialog = alert.show();

            // The message and button sizes are changed after show() because the dialog's views
            // exist only once it is shown.
            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setTextSize(25);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);

        } else if (couponCount > 0) {
            checkUserPoint();
        } else {
            showToast("시간권 갯수를 입력해주세요.");
        }
    }

    /**
     * The isExecuting check makes repeated presses ignored while a run is in progress. On a
     * successful balance check, the loading popup stays up through dispensing until
     * execTransactions' callbacks hide it.
     */
    void checkUserPoint() {
        if (!isExecuting) {
            isExecuting = true;
            if (user != null) {
                showLoadingPopupWindow();
                Call<UserResponse> call = Singleton.serverAPI().getUser(user.getUserIdx());
                call.enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        if (response.isSuccessful()) {
                            setUser(response.body().user);
                            // Each coupon needs 10000 points here, so 3 coupons need at least
                            // 30000 and a balance of 29999 is refused.
                            if (response.body().user.getPoint() >= couponCount * 10000) {
                                pushCoupons();
                            } else {
                                hideLoadingPopupWindow();
                                showToast("포인트가 부족합니다.");
                                // Each failure path clears isExecuting so the member can press
                                // again.
                                isExecuting = false;
                            }

                        } else {
                            hideLoadingPopupWindow();
                            showToast(Singleton.getErrorMessage(response));
                            isExecuting = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        hideLoadingPopupWindow();
                        showToast(getString((R.string.error_network)));
                        isExecuting = false;
                    }
                });
            } else {
                invalidUser();
                isExecuting = false;
            }
        }
    }

    /**
     * Requests only the first coupon; onCouponIssued requests each following one. With zero
     * coupons, it ends the run and hides the loading popup without contacting the dispenser.
     */
    void pushCoupons() {
        remainingCouponCount = couponCount;
        pushedCouponCount = 0;
        if (remainingCouponCount == 0) {
            isExecuting = false;
            hideLoadingPopupWindow();
        } else {
            serialPortService.getCoupon();
        }
    }

    /**
     * synchronized because the Timer thread and the UI thread can both call it; the isExecuted
     * check and set happen under the lock, so a run submits at most once. It first fetches the
     * server time, then creates one transaction deducting pushedCouponCount * 10000 points, signed
     * with the verification code and that time. On success it shows a confirmation popup; a
     * partial issue or any failure raises the password-guarded alert.
     */
    synchronized void execTransactions() {
        if (isExecuted)
            return;

        isExecuted = true;

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // The machine number comes from local preferences and is 0 when none is stored.
        int pointNum = pref.getInt("coupon_point_machine_num", 0);

        Call<TimeResponse> timeCall = Singleton.serverAPI().getTime();
        timeCall.enqueue(new Callback<TimeResponse>() {
            @Override
            public void onResponse(Call<TimeResponse> tCall, Response<TimeResponse> tResponse) {
                if (tResponse.isSuccessful()) {
                    List<PointTransaction> execList = new ArrayList<>();
                    // If 2 of 3 coupons came out, the single entry carries -20000 points.
                    execList.add(new PointTransaction(user.getUserIdx(), pointNum, false, -(pushedCouponCount * 10000), "시간권 발매"));

                    Collections.reverse(execList);

                    Call<CreateTransactionsResponse> transactionsCall = Singleton.serverAPI().createUserTransactions(user.getUserIdx(), new CreateTransactionsRequest(execList, verificationCode, tResponse.body().time));
                    transactionsCall.enqueue(new Callback<CreateTransactionsResponse>() {
                        @Override
                        public void onResponse(Call<CreateTransactionsResponse> call, Response<CreateTransactionsResponse> response) {
                            hideLoadingPopupWindow();
                            if (response.isSuccessful()) {
                                // currentUser holds the balance after the deduction, while user
                                // still holds the balance fetched in checkUserPoint, which is
                                // shown as the previous balance.
                                User currentUser = response.body().user;

                                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                View layout = inflater.inflate(R.layout.point_change_confirm_view, findViewById(R.id.confirmViewRoot));
                                final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                try {
                                    popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
                                } catch (Exception e) {
                                }

                                TextView nameTextView = layout.findViewById(R.id.nameTextView);
                                nameTextView.setText(user.getName());

                                String phoneNumber = user.getPhoneNumberString();

                                // mask the middle part of the phone number
                                String[] phoneNubmerSplitList = phoneNumber.split("-");
                                if (phoneNubmerSplitList.length == 3) {
                                    phoneNumber = phoneNubmerSplitList[0] + "-****-" + phoneNubmerSplitList[2];
                                }

                                TextView phoneTextView = layout.findViewById(R.id.phoneTextView);
                                phoneTextView.setText(phoneNumber);

                                TextView prevPointTextView = layout.findViewById(R.id.prevPoinTextView);
                                prevPointTextView.setText(user.getPointString());

                                TextView pointChangedPointTextView = layout.findViewById(R.id.pointChangedTextView);
                                // Uses US digit grouping, so 2 coupons show as -20,000; the plus
                                // sign is added only when the amount is positive.
                                pointChangedPointTextView.setText((-(pushedCouponCount * 10000) > 0 ? "+" : "") + NumberFormat.getNumberInstance(Locale.US).format(-(pushedCouponCount * 10000)));
                                pointChangedPointTextView.setTextColor(0xfffe2323);

                                TextView resultPointTextView = layout.findViewById(R.id.resultPointTextView);
                                resultPointTextView.setText(currentUser.getPointString());

                                Button okayBtn = layout.findViewById(R.id.okayButton);
                                okayBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (popupWindow != null && popupWindow.isShowing())
                                            popupWindow.dismiss();

                                        finish();
                                    }
                                });

                                setUser(currentUser);


                                // In a partial issue, isExecuting stays true and coupons are still
                                // owed, so the timer neither retries (isExecuted is set) nor
                                // counts down to close. The screen stays open until the popup's
                                // button closes it.
                                if (pushedCouponCount != couponCount) {
                                    showPwdNeededAlert("시간권 발매기 오류로 " + String.valueOf(couponCount) + "장 중 " + String.valueOf(pushedCouponCount) + "장만 발매되었습니다.(회원 포인트 " + String.valueOf(pushedCouponCount * 10000) + "점 차감)\n관리자에게 문의해주세요.");

                                } else {
                                    // A full issue closes the screen about five seconds later
                                    // unless the member taps the popup's button first.
                                    timerCount = 5;
                                    isExecuting = false;
                                }
                            } else {
                                // The server refused the charge, so the member is reloaded to show
                                // the balance actually held.
                                isExecuting = false;
                                showToast(Singleton.getErrorMessage(response));
                                loadUser();
                            }
                        }

                        @Override
                        public void onFailure(Call<CreateTransactionsResponse> call, Throwable t) {
                            hideLoadingPopupWindow();
                            isExecuting = false;
                            // The coupons are already dispensed but no deduction was recorded, so
                            // the alert can only be cleared with the password.
                            showPwdNeededAlert(("시간권 " + String.valueOf(pushedCouponCount) + "장 발매 후 회원 포인트가 차감되지 않았습니다.(2000)"));
                            showToast(getString((R.string.error_network)));
                        }
                    });
                } else {
                    hideLoadingPopupWindow();
                    isExecuting = false;
                    // The server time could not be fetched, so no transaction was sent even though
                    // coupons came out.
                    showPwdNeededAlert(("시간권 " + String.valueOf(pushedCouponCount) + "장 발매 후 회원 포인트가 차감되지 않았습니다.\n" + Singleton.getErrorMessage(tResponse)));
                    showToast(Singleton.getErrorMessage(tResponse));
                }
            }

            @Override
            public void onFailure(Call<TimeResponse> call, Throwable t) {
                hideLoadingPopupWindow();
                isExecuting = false;
                showPwdNeededAlert(("시간권 " + String.valueOf(pushedCouponCount) + "장 발매 후 회원 포인트가 차감되지 않았습니다.(2000)"));
                showToast(getString((R.string.error_network)));
            }
        });

    }

    /**
     * Shows a non-cancelable alert whose OK button opens PasswordActivity, with a static listener
     * set just before. A wrong password or a cancel shows the same alert again, so it cannot be
     * cleared without the password stored in Singleton's auth. The correct password replaces it
     * with a plain alert carrying the same message.
     */
    void showPwdNeededAlert(final String msg) {
        // Holds the activity for use inside the anonymous listeners, where this refers to the
        // listener.
        final CouponSelectActivity me = this;

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PasswordActivity.setListener(new PasswordActivity.OnPasswordListener() {
                    @Override
                    public void onPasswordInput(String pwd) {
                        if (pwd.compareTo(Singleton.getInstance().getAuth().getPassword()) != 0) {
                            showPwdNeededAlert(msg);
                            showToast(getString(R.string.password_not_correct));
                        } else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(me);

                            alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alert.setCancelable(false);
                            alert.setMessage(msg);
                            AlertDialog alertDialog = alert.show();

                            TextView textView = alertDialog.findViewById(android.R.id.message);
                            textView.setTextSize(25);
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);

                        }
                    }

                    @Override
                    public void onPasswordCanceled() {
                        showPwdNeededAlert(msg);
                    }
                });

                Intent intent = new Intent(me, PasswordActivity.class);
                intent.putExtra("title", "키 비밀번호");
                startActivity(intent);
            }
        });
        alert.setCancelable(false);
        alert.setMessage(msg);
        AlertDialog alertDialog = alert.show();

        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setTextSize(25);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
    }

    /**
     * Appends a digit to the count, so pressing 1 then 2 gives 12. The 30-coupon limit is enforced
     * only when the issue button is pressed.
     */
    void numberButtonClicked(int number) {
        setCouponCount(couponCount * 10 + number);
    }

    void numButton0() {
        numberButtonClicked(0);
    }

    void numButton1() {
        numberButtonClicked(1);
    }

    void numButton2() {
        numberButtonClicked(2);
    }

    void numButton3() {
        numberButtonClicked(3);
    }

    void numButton4() {
        numberButtonClicked(4);
    }

    void numButton5() {
        numberButtonClicked(5);
    }

    void numButton6() {
        numberButtonClicked(6);
    }

    void numButton7() {
        numberButtonClicked(7);
    }

    void numButton8() {
        numberButtonClicked(8);
    }

    void numButton9() {
        numberButtonClicked(9);
    }

    void numButtonReset() {
        setCouponCount(0);
    }

    void closeButton() {
        finish();
    }

    /**
     * Every keypad press goes through here and resets the idle countdown to 30 seconds.
     */
    public void setCouponCount(int couponCount) {
        timerCount = 30;
        this.couponCount = couponCount;
        binding.couponCountTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(couponCount));
    }

    /**
     * Builds the code from the time as "hh:mm:ss" (8 characters, 12-hour clock), then the stored
     * auth_key, then 64 random characters from a 36-character alphabet, and keeps the first 64
     * characters. With a 20-character key, that is 8 time characters, 20 key characters and the
     * first 36 random characters; a key of 56 characters or more leaves no random characters.
     */
    void generateVerificationCode() {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        String authKey = pref.getString("auth_key", "");

        SimpleDateFormat s = new SimpleDateFormat("hh:mm:ss", Locale.KOREA);
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(s.format(new Date()));
        keyBuilder.append(authKey);

        String input = "abcdefghijklmnopqrstuvwxyz0123456789";

        for (int i = 0; i < 64; i++) {
            int n = generator.nextInt(input.length());
            // substring(n, n + 1) takes the single character at index n, which is between 0 and
            // 35.
            keyBuilder.append(input.substring(n, n + 1));
        }

        verificationCode = keyBuilder.toString().substring(0, 64);
    }

    @Override
    protected void onDestroy() {
        // Hides the loading popup before the window is torn down, so it is not left attached to a
        // destroyed activity. The countdown and the device listener are released.
        hideLoadingPopupWindow();
        timer.cancel();
        serialPortService.setCouponServiceListener(null);
        super.onDestroy();
    }
}
