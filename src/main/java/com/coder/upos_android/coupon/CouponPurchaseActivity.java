/*
 * Sells coupons for bills inserted at a kiosk, dispenses them through a serial device and then
 * records the resulting point changes for the user on the server. Each accepted bill raises
 * insertedCount, from which couponCount and bonusCount follow, and the coupon button turns bill
 * intake off and starts requesting coupons one at a time until remainingCouponCount reaches zero.
 * A one-second Timer drives two countdowns: an idle countdown that closes the screen and a
 * per-coupon countdown that retries the dispenser and finally settles the run. execTransactions,
 * guarded by isExecuted, fetches the server time, posts the transaction list with this screen's
 * verificationCode and shows a result popup. The timer thread, the device callbacks and the UI
 * thread all read and write the same counter fields.
 */
package com.coder.upos_android.coupon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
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
import com.coder.upos_android.databinding.ActivityCouponPurchaseBinding;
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

public class CouponPurchaseActivity extends UposBaseAppCompatActivity {

    private ActivityCouponPurchaseBinding binding;

    /**
     * Taken from Singleton.couponService() in onCreate; the same service reports both accepted
     * bills and issued coupons, and it turns bill intake on and off.
     */
    SerialPortService serialPortService;
    User user;

    /**
     * insertedCount is the number of bills accepted on this screen. setInsertedCount always copies
     * it into couponCount and derives bonusCount from it.
     */
    int insertedCount = 0;
    int couponCount = 0;
    int bonusCount = 0;

    /**
     * Idle seconds shown on screen. It is reset to 30 by a bill, a button press, an issued coupon
     * or the out-of-stock retry, and set to 5 after a fully successful settlement.
     */
    int timerCount = 30;
    /**
     * couponTimerCount holds the seconds until the next dispenser retry, and couponTriedCount
     * counts the retries already made for the current coupon.
     */
    int couponTimerCount = 10;
    int couponTriedCount = 0;

    /**
     * pushCoupons sets remainingCouponCount to the paid plus bonus coupons, and each issued coupon
     * moves one from remainingCouponCount to pushedCouponCount.
     */
    int remainingCouponCount = 0;
    int pushedCouponCount = 0;
    /**
     * isExecuting is true from the coupon button press until the run is settled or a settlement
     * step fails. isExecuted is set once by execTransactions and never cleared, so a screen
     * settles at most once.
     */
    boolean isExecuting = false;
    boolean isExecuted = false;
    /**
     * Set while the out-of-stock alert waits for its retry press; the coupon countdown holds.
     */
    boolean isOutOfStock = false;

    Random generator = new SecureRandom();
    /**
     * Filled once in onCreate and sent with the transaction request; it stays the same for the
     * whole life of the screen.
     */
    String verificationCode = "";
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityCouponPurchaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The code is generated here, before any request can be built, so execTransactions always
        // has a value to send.
        serialPortService = Singleton.couponService();
        generateVerificationCode();

        // Runs on the Timer's background thread once per second, starting at once, and shares all
        // counters with the UI thread and the device callbacks.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The idle countdown only runs while no dispensing run is active and no coupons
                // are pending.
                if(remainingCouponCount == 0 && !isExecuting) {
                    timerCount -= 1;
                }

                // The coupon countdown runs only during an active run with coupons still owed, and
                // it holds while the out-of-stock alert is open.
                if(remainingCouponCount > 0 && isExecuting && !isOutOfStock) {
                    couponTimerCount -= 1;
                }

                // Views may only be touched on the UI thread, so the label update is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.timerTextView.setText(timerCount + "초");
                    }
                });

                // This calls the overridden finish from the timer thread. For example, after a
                // full settlement timerCount is set to 5 and isExecuting is false, so five ticks
                // later this reaches finish, where isExecuted is true and the screen closes.
                if(timerCount == 0 && remainingCouponCount == 0 && !isExecuting) {
                    finish();
                }

                if(couponTimerCount == 0 && isExecuting && !isExecuted) {
                    couponTimerCount = 10;

                    // Each coupon gets up to three dispenser requests spaced 10 s apart: the first
                    // from pushCoupons or the previous coupon, then two retries. When
                    // couponTriedCount has reached 2 and another 10 s pass, the run is settled for
                    // what came out so far.
                    if(couponTriedCount < 2) {
                        couponTriedCount += 1;
                        serialPortService.getCoupon2();
                    } else {
                        execTransactions();
                    }
                }
            }
        };

        timer = new Timer();
        timer.schedule(task, 0, 1000);

        // Coupon events are handled on the UI thread, so they never change the counters halfway
        // through another UI-thread step.
        serialPortService.setCouponServiceListener(new SerialPortService.CouponServiceListener() {
            @Override
            public void onCouponIssued() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each issued coupon restarts every countdown, so the three dispenser
                        // requests and the idle limit apply to each coupon separately.
                        timerCount = 30;
                        couponTimerCount = 10;
                        couponTriedCount = 0;
                        remainingCouponCount -= 1;
                        pushedCouponCount += 1;

                        // The message is written only when the loading popup's text view is
                        // present.
                        if(loadingMessageTextView != null)
                            loadingMessageTextView.setText(pushedCouponCount + "장 발매됨");

                        // The last coupon settles the run. Any other coupon asks for the next one
                        // 500 ms later through a Handler created on the UI thread.
                        if(remainingCouponCount == 0) {
                              execTransactions();
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    serialPortService.getCoupon2();
                                }
                            }, 500);
                        }
                    }
                });
            }

            @Override
            public void onCouponOutOfStock() {
                CouponPurchaseActivity.this.onCouponOutOfStock();
            }
        });

        // Bill intake is only active while setBillInsertOn(true) is in force; onResume turns it on
        // before a run, and onPause, a run's start and finish turn it off.
        serialPortService.setBillServiceListener(new SerialPortService.BillServiceListener() {
            @Override
            public void onBillInserted() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setInsertedCount(insertedCount + 1);
                    }
                });
            }
        });

        afterViews();
    }

    /**
     * The flag is set before the dialog is posted, so the timer thread stops the coupon countdown
     * at once. The alert cannot be dismissed without its retry button, which resets the
     * countdowns, clears the flag and requests again only while coupons are still owed.
     */
    private void onCouponOutOfStock() {
        isOutOfStock = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingPopupWindow();

                AlertDialog.Builder alert = new AlertDialog.Builder(CouponPurchaseActivity.this);

                alert.setPositiveButton("재배출", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        timerCount = 30;
                        couponTimerCount = 10;
                        couponTriedCount = 0;
                        isOutOfStock = false;

                        if(remainingCouponCount > 0) {
                            showLoadingPopupWindow();

                            serialPortService.getCoupon2();
                        }
                    }
                });

                alert.setCancelable(false);

                // The message reports how many coupons are still owed at the moment the alert is
                // built.
                String message = "이용권 배출중 오류가 발생하였습니다\n이용권 " + remainingCouponCount + "장이 배출되지 않았습니다\n관리자를 호출해주세요";
                alert.setMessage(message);

                AlertDialog alertDialog = alert.show();

                TextView messageView = alertDialog.findViewById(android.R.id.message);
                messageView.setTextSize(25);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Bill intake comes back on resume only before a run starts. Once dispensing has begun or
        // the screen has settled, the bill count cannot change.
        if(serialPortService != null && !isExecuting && !isExecuted) {
            serialPortService.setBillInsertOn(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(serialPortService != null) {
            serialPortService.setBillInsertOn(false);
        }
    }

    /**
     * The displayed counts and the idle countdown are reset first. A missing user or a
     * disconnected dispenser calls finish, which closes the screen because insertedCount is still
     * 0. The method still goes on to register the click listeners.
     */
    private void afterViews() {
        setInsertedCount(0);

        Intent intent = new Intent(getIntent());
        user = (User) intent.getSerializableExtra("user");

        if(user == null) {
            invalidUser();
        } else {
            setUser(user);
        }

        arrangePanel();

        if(!serialPortService.isConnected()) {
            showToast("시간권 발매기가 연결되어있지 않습니다.");

            finish();
        }

        setupClickListeners();
    }

    private void setupClickListeners() {
        binding.getCouponButton.setOnClickListener(v -> getCouponButton());
        binding.closeButton.setOnClickListener(v -> closeButton());
    }

    /**
     * While bills are inserted and not yet recorded, closing stops bill acceptance and posts the
     * transactions instead of closing. The activity then closes from the result popup's OK
     * button, when isExecuted is already true and this goes straight to super.finish().
     */
    @Override
    public void finish() {
        // Only a screen that has taken bills but not yet settled turns a close into a settlement.
        // For example, with 3 bills inserted and no coupons pushed, the idle timeout posts a
        // credit of 30000 points.
        if(insertedCount > 0 && !isExecuted) {
            serialPortService.setBillInsertOn(false);
            execTransactions();
        } else {
            super.finish();
        }
    }

    /**
     * Positions every row of the ScalableLayout panel in a coordinate space 1920 units wide whose
     * height matches the screen's aspect ratio. Rows are stacked downward from the close button
     * row.
     */
    void arrangePanel() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The status bar height is taken off the screen height when the platform defines it, so
        // the panel fits the visible area; a resource id of 0 means it is not defined.
        int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            size.y -= getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }

        // Panel height in units of a 1920-wide layout
        float widthMagRatio = size.x / 1920f;
        float scaleHeight = 1920f / size.x * size.y;

        // The panel's scale height has to be set before the rows are moved, because the row
        // positions below are given in that height.
        binding.buttonPanel.setScaleHeight(scaleHeight);

        // Sizes are given per 1080 scaled-height units. E.g. with a scale height of 3301.3, 5
        // becomes 15 and 140 becomes 427.
        int marginTop = (int)(5*scaleHeight/1080f);
        int buttonSize = (int)(140*scaleHeight/1080f);
        ScalableLayout.LayoutParams param = binding.buttonPanel.getChildLayoutParams(binding.closeButton);

        binding.buttonPanel.moveChildView(binding.closeButton, param.getScale_Left(), marginTop, buttonSize, buttonSize);
        binding.buttonPanel.moveChildView(binding.titleTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);

        param = binding.buttonPanel.getChildLayoutParams(binding.timerTitleTextView);

        // The timer title and the timer value split the first row into two stacked halves of
        // buttonSize/2 each.
        binding.buttonPanel.moveChildView(binding.timerTitleTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize/2);
        binding.buttonPanel.moveChildView(binding.timerTextView, param.getScale_Left(), marginTop + buttonSize/2, param.getScale_Width(), buttonSize/2);

        // Each new row starts below the previous one plus a gap. With a scale height of 3301.3,
        // the first row ends at 15 + 427, the gap is 168, and the name row starts at 610 with a
        // height of 489.
        marginTop += buttonSize + (int)(55*scaleHeight/1080f);
        buttonSize = (int)(160*scaleHeight/1080f);
        param = binding.buttonPanel.getChildLayoutParams(binding.nameTitleTextView);
        binding.buttonPanel.moveChildView(binding.nameTitleTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);

        param = binding.buttonPanel.getChildLayoutParams(binding.nameTextView);
        binding.buttonPanel.moveChildView(binding.nameTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);
        // The layout's text size is given in 1920-wide units, so it is multiplied by widthMagRatio
        // to set the autofit maximum in pixels.
        binding.nameTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, param.getScale_TextSize()*widthMagRatio);

        param = binding.buttonPanel.getChildLayoutParams(binding.phoneTitleTextView);
        binding.buttonPanel.moveChildView(binding.phoneTitleTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);

        param = binding.buttonPanel.getChildLayoutParams(binding.phoneTextView);
        binding.buttonPanel.moveChildView(binding.phoneTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);
        binding.phoneTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, param.getScale_TextSize()*widthMagRatio);

        // The remaining rows follow the same pattern: top = previous top + previous height + a
        // scaled gap, with a new scaled row height.
        marginTop = marginTop + buttonSize + (int)(10*scaleHeight/1080f);
        buttonSize = (int)(180*scaleHeight/1080f);

        param = binding.buttonPanel.getChildLayoutParams(binding.pointTitleTextView);
        binding.buttonPanel.moveChildView(binding.pointTitleTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);

        param = binding.buttonPanel.getChildLayoutParams(binding.pointTextView);
        binding.buttonPanel.moveChildView(binding.pointTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);
        binding.pointTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, param.getScale_TextSize()*widthMagRatio);

        marginTop = marginTop + buttonSize + (int)(20*scaleHeight/1080f);
        buttonSize = (int)(240*scaleHeight/1080f);

        param = binding.buttonPanel.getChildLayoutParams(binding.insertedPointTitleTextView);
        binding.buttonPanel.moveChildView(binding.insertedPointTitleTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);

        param = binding.buttonPanel.getChildLayoutParams(binding.insertedPointTextView);
        binding.buttonPanel.moveChildView(binding.insertedPointTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);
        binding.insertedPointTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, param.getScale_TextSize()*widthMagRatio);

        param = binding.buttonPanel.getChildLayoutParams(binding.insertedPointSuffixTextView);
        binding.buttonPanel.moveChildView(binding.insertedPointSuffixTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);

        marginTop = marginTop + buttonSize + (int)(30*scaleHeight/1080f);
        buttonSize = (int)(240*scaleHeight/1080f);

        param = binding.buttonPanel.getChildLayoutParams(binding.couponCountTitleTextView);
        binding.buttonPanel.moveChildView(binding.couponCountTitleTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);

        param = binding.buttonPanel.getChildLayoutParams(binding.couponCountTextView);
        binding.buttonPanel.moveChildView(binding.couponCountTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);
        binding.couponCountTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, param.getScale_TextSize()*widthMagRatio);

        param = binding.buttonPanel.getChildLayoutParams(binding.couponCountSuffixTextView);
        binding.buttonPanel.moveChildView(binding.couponCountSuffixTextView, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);

        // The coupon button shares the last row with the coupon count, using the same top and
        // height.
        param = binding.buttonPanel.getChildLayoutParams(binding.getCouponButton);
        binding.buttonPanel.moveChildView(binding.getCouponButton, param.getScale_Left(), marginTop, param.getScale_Width(), buttonSize);
    }

    /**
     * The countdowns are reset on every press. Dispensing starts only with at least one bill, no
     * run in progress or settled and a known user.
     */
    void getCouponButton() {
        timerCount = 30;
        couponTimerCount = 10;
        couponTriedCount = 0;

        if(!serialPortService.isConnected()) {
            showToast("시간권 발매기가 연결되어있지 않습니다.");

            return;
        }

        // Because couponCount always equals insertedCount, at least one bill is needed. A run
        // already started or settled ignores further presses.
        if(couponCount > 0 && !isExecuting && !isExecuted && user != null) {
            // Bill intake is turned off before the run starts, so the counts pushCoupons reads
            // cannot change during dispensing.
            serialPortService.setBillInsertOn(false);

            isExecuting = true;
            showLoadingPopupWindow();

            // The loading popup shows for one second before the first coupon is requested.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pushCoupons();
                }
            }, 1000);
        }
    }

    void closeButton() {
        finish();
    }

    void pushCoupons() {
        // Paid and bonus coupons are dispensed together. For example, 7 bills with one bonus
        // coupon give 8 coupons to push.
        remainingCouponCount = couponCount + bonusCount;
        pushedCouponCount = 0;

        // With nothing to dispense, the run returns to idle without settling and bill intake stays
        // off.
        if(remainingCouponCount == 0) {
            isExecuting = false;
            hideLoadingPopupWindow();

            return;
        } else {
            serialPortService.getCoupon2();
        }
    }

    /**
     * Can be reached from the timer thread, the coupon callback and finish. The synchronized flag
     * check lets only the first call through, and later calls return at once.
     */
    synchronized void execTransactions() {
        if(isExecuted) {
            return;
        }
        isExecuted = true;

        SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        // The purchase machine number comes from local preferences and defaults to 0 when it is
        // not set.
        int purchaseNum = pref.getInt("coupon_purchase_machine_num", 0);

        showLoadingPopupWindow();

        // Server time is fetched first, and the transaction request is only sent once that time is
        // known.
        Call<TimeResponse> timeCall = Singleton.serverAPI().getTime();
        timeCall.enqueue(new Callback<TimeResponse>() {
            @Override
            public void onResponse(Call<TimeResponse> tCall, Response<TimeResponse> tResponse) {
                if(tResponse.isSuccessful()) {
                    List<PointTransaction> execList = new ArrayList<PointTransaction>();

                    // Up to three entries are built: a bonus credit under the shop's bonus machine
                    // number, a debit for the coupons actually dispensed, and a credit for the
                    // bills inserted. With 7 bills, 1 bonus coupon and 8 coupons pushed, these are
                    // +10000, -80000 and +70000, a net change of 0.
                    if(bonusCount > 0) {
                        execList.add(new PointTransaction(user.getUserIdx(), Singleton.getInstance().getShop().getBonusMachineNum2(), false, bonusCount * 10000, "시간권 발매 보너스"));
                    }

                    if(pushedCouponCount > 0) {
                        execList.add(new PointTransaction(user.getUserIdx(), purchaseNum, false, -pushedCouponCount * 10000, "시간권 발매"));
                    }

                    execList.add(new PointTransaction(user.getUserIdx(), purchaseNum, false, insertedCount * 10000, "시간권 발매"));

                    // After reversing, the request lists the inserted credit first, then the
                    // dispensed debit, then the bonus credit.
                    Collections.reverse(execList);

                    Call<CreateTransactionsResponse> transactionsCall = Singleton.serverAPI().createUserTransactions(user.getUserIdx(), new CreateTransactionsRequest(execList, verificationCode, tResponse.body().time));
                    transactionsCall.enqueue(new Callback<CreateTransactionsResponse>() {
                        @Override
                        public void onResponse(Call<CreateTransactionsResponse> call, Response<CreateTransactionsResponse> response) {
                            // The popup shows the points from the user held before the update
                            // beside the new balance from the response, so the previous value is
                            // read before setUser replaces it.
                            hideLoadingPopupWindow();

                            if(response.isSuccessful()) {
                                User currentUser = response.body().user;

                                LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                                View resultView = inflater.inflate(R.layout.point_change_confirm_view, findViewById(R.id.confirmViewRoot));

                                PopupWindow resultPopup = new PopupWindow(resultView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                // Any error from showing the popup is ignored, and the views
                                // inside it are filled in regardless.
                                try {
                                    resultPopup.showAtLocation(resultView, Gravity.CENTER, 0, 0);
                                } catch (Exception e) {

                                }

                                TextView nameTextView = resultView.findViewById(R.id.nameTextView);
                                nameTextView.setText(user.getName());

                                String phoneNumber = user.getPhoneNumberString();

                                // Only a number in three hyphenated parts is masked, so a-b-c
                                // becomes a-****-c; any other shape is shown as it is.
                                String[] phoneNubmerSplitList = phoneNumber.split("-");
                                if(phoneNubmerSplitList.length == 3) {
                                    phoneNumber = phoneNubmerSplitList[0] + "-****-" + phoneNubmerSplitList[2];
                                }

                                TextView phoneTextView = resultView.findViewById(R.id.phoneTextView);
                                phoneTextView.setText(phoneNumber);

                                TextView prevPointTextView = resultView.findViewById(R.id.prevPoinTextView);
                                prevPointTextView.setText(user.getPointString());

                                TextView pointChangedPointTextView = resultView.findViewById(R.id.pointChangedTextView);
                                // Net change = (inserted + bonus - pushed) * 10000, prefixed with
                                // "+" only when positive. For example, 7 bills, 1 bonus and 5
                                // pushed give +30,000, and a balanced run shows 0.
                                pointChangedPointTextView.setText(((insertedCount + bonusCount - pushedCouponCount) * 10000 > 0 ? "+":"") + NumberFormat.getNumberInstance(Locale.US).format((insertedCount + bonusCount - pushedCouponCount) * 10000));
                                pointChangedPointTextView.setTextColor(0xfffe2323);

                                TextView resultPointTextView = resultView.findViewById(R.id.resultPointTextView);
                                resultPointTextView.setText(currentUser.getPointString());

                                Button okayBtn = resultView.findViewById(R.id.okayButton);
                                okayBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(resultPopup != null && resultPopup.isShowing()) {
                                            resultPopup.dismiss();
                                        }

                                        // isExecuted is already true at this point, so finish
                                        // closes the activity directly.
                                        CouponPurchaseActivity.this.finish();
                                    }
                                });

                                setUser(currentUser);

                                // Fewer paid coupons were dispensed than were bought. The alert
                                // reports the points credited for the coupons owed; with 7 paid, 1
                                // bonus and 5 pushed that is 30000. isExecuting stays true, so the
                                // idle countdown never runs and the screen stays open until the
                                // result's OK button is pressed.
                                if(pushedCouponCount < couponCount && isExecuting) {
                                    showPwdNeededAlert("시간권 발매기 오류로 " + (couponCount + bonusCount) + "장 중 " + pushedCouponCount + "장만 발매되었습니다.(회원 포인트 " + ((couponCount + bonusCount - pushedCouponCount) * 10000) + "점 적립)\n관리자에게 문의해주세요.");

                                } else {
                                    // After a full run the idle countdown is shortened to five
                                    // seconds and then closes the screen.
                                    timerCount = 5;
                                    isExecuting = false;
                                }
                            } else {
                                // The run ends without a retry, since isExecuted stays true, and
                                // the user is reloaded so the panel shows the server's current
                                // points.
                                isExecuting = false;

                                showToast(Singleton.getErrorMessage(response));

                                loadUser();
                            }
                        }

                        @Override
                        public void onFailure(Call<CreateTransactionsResponse> call, Throwable t) {
                            hideLoadingPopupWindow();
                            isExecuting = false;

                            showPwdNeededAlert("시간권 " + pushedCouponCount + "장 발매 후 회원 포인트가 차감되지 않았습니다.(2000)");
                            showToast(getString(R.string.error_network));
                        }
                    });
                } else {
                    // An error response from the time request means the transactions were never
                    // sent, and the same staff alert follows.
                    hideLoadingPopupWindow();
                    isExecuting = false;

                    showPwdNeededAlert("시간권 " + pushedCouponCount + "장 발매 후 회원 포인트가 차감되지 않았습니다.\n" + Singleton.getErrorMessage(tResponse));
                    showToast(Singleton.getErrorMessage(tResponse));
                }
            }

            @Override
            public void onFailure(Call<TimeResponse> call, Throwable t) {
                hideLoadingPopupWindow();
                isExecuting = false;

                showPwdNeededAlert("시간권 " + pushedCouponCount + "장 발매 후 회원 포인트가 차감되지 않았습니다.(2000)");
                showToast(getString(R.string.error_network));
            }
        });
    }

    /**
     * Stores the user and refreshes the name, phone and point labels on the UI thread, so it may
     * be called from any thread, including the network callbacks.
     */
    public void setUser(User user) {
        this.user = user;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.pointTextView.setText(user.getPointString() + "P");
                binding.nameTextView.setText(user.getName());
                binding.phoneTextView.setText(user.getPhoneNumberString());
            }
        });
    }

    /**
     * Refetches the current user by id and refreshes the panel. Without a user, the screen is
     * closed instead.
     */
    void loadUser() {
        if(user != null) {
            showLoadingPopupWindow();

            Call<UserResponse> call = Singleton.serverAPI().getUser(user.getUserIdx());
            call.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    hideLoadingPopupWindow();

                    if(response.isSuccessful()) {
                        setUser(response.body().user);
                    } else {
                        showToast(Singleton.getErrorMessage(response));
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    hideLoadingPopupWindow();
                    showToast(getString(R.string.error_network));
                }
            });
        } else {
            invalidUser();
        }
    }

    /**
     * Closes the screen through finish, which settles first if bills were already inserted.
     */
    void invalidUser() {
        showToast(getString(R.string.wrong_approach));

        finish();
    }

    /**
     * Every bill buys one coupon, and the bonus is one coupon per couponBonus bought. With
     * couponBonus 5 and 12 bills, bonusCount is 2 and the label reads "12+2". When couponBonus is
     * not positive, bonusCount keeps its earlier value.
     */
    void setInsertedCount(int insertedCount) {
        timerCount = 30;

        this.insertedCount = insertedCount;
        this.couponCount = this.insertedCount;

        int couponBonus = Singleton.getInstance().getShop().getCouponBonus();

        if(couponBonus > 0) {
            this.bonusCount = this.couponCount / couponBonus;
        }

        // The inserted amount is shown in points, so 3 bills show 30,000.
        binding.insertedPointTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(this.insertedCount * 10000));

        if(bonusCount > 0) {
            binding.couponCountTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(this.couponCount) + "+" + NumberFormat.getNumberInstance(Locale.US).format(this.bonusCount));
        } else {
            binding.couponCountTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(this.couponCount));
        }
    }

    /**
     * Builds the code from the 12-hour clock time, the stored auth key and 64 random characters
     * from a 36-character alphabet, then keeps the first 64 characters. Because at least 64
     * characters are appended, the result is always exactly 64 long.
     */
    void generateVerificationCode() {
        SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        String authKey = pref.getString("auth_key", "");

        SimpleDateFormat s = new SimpleDateFormat("hh:mm:ss", Locale.KOREA);
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(s.format(new Date()));
        keyBuilder.append(authKey);

        String input = "abcdefghijklmnopqrstuvwxyz0123456789";
        int n;

        for (int i = 0; i < 64; i++) {
            n = generator.nextInt(input.length());
            keyBuilder.append(input.substring(n, n + 1));
        }

        verificationCode = keyBuilder.toString().substring(0, 64);
    }

    /**
     * Shows a non-cancelable alert whose confirm button opens PasswordActivity through a static
     * listener. A wrong password or a cancel shows the same alert again, so it keeps returning
     * until the password matches the one stored in Singleton's auth. A correct password shows the
     * message once more in a plain alert that simply closes.
     */
    void showPwdNeededAlert(final String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(CouponPurchaseActivity.this);

        alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PasswordActivity.setListener(new PasswordActivity.OnPasswordListener() {
                    @Override
                    public void onPasswordInput(String pwd) {
                        String storedAdminPwd = Singleton.getInstance().getAuth().getPassword();
                        // The entered text is compared exactly with the stored password; any
                        // difference counts as wrong.
                        if(pwd.compareTo(storedAdminPwd) != 0) {
                            showPwdNeededAlert(msg);
                            showToast(getString(R.string.password_not_correct));
                        } else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(CouponPurchaseActivity.this);

                            alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            alert.setCancelable(false);
                            alert.setMessage(msg);

                            AlertDialog alertDialog = alert.show();

                            TextView messageView = alertDialog.findViewById(android.R.id.message);
                            messageView.setTextSize(25);
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
                        }
                    }

                    @Override
                    public void onPasswordCanceled() {
                        showPwdNeededAlert(msg);
                    }
                });

                Intent intent = new Intent(CouponPurchaseActivity.this, PasswordActivity.class);
                intent.putExtra("title", "키 비밀번호");
                startActivity(intent);
            }
        });

        alert.setCancelable(false);
        alert.setMessage(msg);

        AlertDialog alertDialog = alert.show();

        TextView messageView = alertDialog.findViewById(android.R.id.message);
        messageView.setTextSize(25);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
    }

    /**
     * The loading popup is hidden before the activity window goes away, and the countdown and the
     * device listeners are released.
     */
    @Override
    protected void onDestroy() {
        hideLoadingPopupWindow();
        timer.cancel();
        serialPortService.setCouponServiceListener(null);
        serialPortService.setBillServiceListener(null);

        super.onDestroy();
    }
}
