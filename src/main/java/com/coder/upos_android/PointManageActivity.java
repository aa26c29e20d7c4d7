/*
 * Point-entry screen for one member, passed in through the intent. A keypad fills either a machine
 * number or a point amount, and each add, subtract or bonus press queues a PointTransaction at the
 * head of the adapter's list. The run button sends the whole queue in one request, after an
 * optional member password check in PasswordActivity and a call for the server time. Focus decides
 * which field the keypad writes to; choosing a field zeroes it, and after each queued entry focus
 * returns to a cleared machine field while the point amount stays. The flags isExecing and
 * isPwdViewShown keep a submission or the password screen from starting twice.
 */
package com.coder.upos_android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityPointManageBinding;
import com.coder.upos_android.model.PointTransaction;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;
import com.coder.upos_android.request.CreateTransactionsRequest;
import com.coder.upos_android.response.CreateTransactionsResponse;
import com.coder.upos_android.response.TimeResponse;
import com.coder.upos_android.response.UserResponse;
import com.coder.upos_android.service.NFCService;
import com.coder.upos_android.ui.adapter.TransactionListViewAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointManageActivity extends UposBaseAppCompatActivity {
    String TAG = "PointManageActivity";

    /**
     * The field that keypad presses go to, compared by identity with the two bound text views; any
     * other value makes keypad presses do nothing.
     */
    TextView currentTextView;
    /**
     * Numeric values behind the two fields; every path that changes one also rewrites its text
     * view, so the two stay in step.
     */
    int currentPoint, currentMachine;

    /**
     * Read once in onCreate, so a keypad setting changed elsewhere takes effect only on the next
     * screen.
     */
    Singleton.KeypadType keypadType;

    TransactionListViewAdapter adapter;
    List<Button> numberButtons;

    /**
     * Taken from the intent, then replaced by the server's copy after a reload or a successful
     * submission.
     */
    User user;
    boolean needsPwd = false;

    /**
     * Set when a submission starts and cleared only on failure paths, so after a success every
     * further run press is ignored until the screen closes.
     */
    boolean isExecing = false;
    boolean isPwdViewShown = false;

    NFCService nfcService;

    Random generator = new SecureRandom();
    /**
     * Built once in onCreate, so every submission attempt from this screen, retries included,
     * sends the same code.
     */
    String verificationCode = "";

    private ActivityPointManageBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityPointManageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        keypadType = Singleton.getInstance().getKeypadType();

        // Must run before any submission, because execTransactions sends verificationCode as it
        // stands.
        generateVerificationCode();

        nfcService = new NFCService(this);

        adapter = new TransactionListViewAdapter(this);
        // The order of this list fixes the keypad grid in arrangeLeftPanel: three per row, so the
        // last row is 0, 1000 and 5000.
        numberButtons = new ArrayList<>();
        numberButtons.add(binding.numButton1);
        numberButtons.add(binding.numButton2);
        numberButtons.add(binding.numButton3);
        numberButtons.add(binding.numButton4);
        numberButtons.add(binding.numButton5);
        numberButtons.add(binding.numButton6);
        numberButtons.add(binding.numButton7);
        numberButtons.add(binding.numButton8);
        numberButtons.add(binding.numButton9);
        numberButtons.add(binding.numButton0);
        numberButtons.add(binding.pointButton1000);
        numberButtons.add(binding.pointButton5000);

        // Runs after numberButtons is filled, because arrangeLeftPanel lays those buttons out.
        afterViews();
    }

    @Override
    protected void onResume() {
        nfcService.onResume();
        // Back on the password screen closes it without a callback; being in front again means
        // it is closed.
        isPwdViewShown = false;

        super.onResume();
    }

    @Override
    protected void onPause() {
        nfcService.onPause();

        super.onPause();
    }

    void afterViews() {
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);

        binding.transactionRecycleView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.transactionRecycleView.setLayoutManager(mLayoutManager);

        // A short tap on a queued item does nothing; only a long press acts.
        adapter.setClickListener(new TransactionListViewAdapter.OnTransactionItemClickListener() {
            @Override
            public void onTransactionClick(View view, PointTransaction transaction) {

            }

            @Override
            public void onTransactionLongClick(View view, PointTransaction transaction) {
                // Long press asks for confirmation; on OK the item leaves the list and the pending
                // total and run button label are refreshed.
                AlertDialog.Builder alert = new AlertDialog.Builder(PointManageActivity.this);

                alert.setPositiveButton("삭제", (dialog, which) -> {
                    adapter.deleteData(transaction);

                    showPendingPoint();
                });
                alert.setNegativeButton("취소", (dialog, which) -> {
                });
                alert.setMessage("삭제하시겠습니까?");
                AlertDialog alertDialog = alert.show();
                // Text sizes are set after show() because the dialog's message and button views
                // exist only once it is shown.
                TextView messageText = alertDialog.findViewById(android.R.id.message);
                messageText.setTextSize(25.0f);
                Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPositive.setTextSize(20);
                Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonNegative.setTextSize(20);
            }
        });
        // Scales list items to screen height against a 1080-pixel base, shrunk by 235/240; a
        // 1080-pixel-tall screen gives about 0.979.
        adapter.setRatio(outSize.y/1080.0f*235/240);
        binding.transactionRecycleView.setAdapter(adapter);

        // Tapping a field both selects it and zeroes it, through setCurrentTextView.
        binding.pointTextView.setOnClickListener(v -> setCurrentTextView(binding.pointTextView));
        binding.machineTextView.setOnClickListener(v -> setCurrentTextView(binding.machineTextView));

        binding.pointTextView.setTextColor(Color.WHITE);
        binding.machineTextView.setTextColor(Color.WHITE);

        // The machine field starts with focus, so the first keypad digits form a machine number.
        setCurrentTextView(binding.machineTextView);
        resetValues();

        Intent intent = new Intent(getIntent());
        // A missing or non-User extra leaves user null, which shows a toast and finishes the
        // screen.
        user = (User) intent.getSerializableExtra("user");
        needsPwd = intent.getBooleanExtra("needsPwd", false);
        if (user == null)
            invalidUser();
        else
            setUser(user);

        // When the shop disables subtraction, both the button and its label are removed from the
        // layout.
        if (!Singleton.getInstance().getShop().getSubtractEnabled()) {
            binding.subtractPointButton.setVisibility(View.GONE);
            binding.subtractPointTextView.setVisibility(View.GONE);
        }

        showPendingPoint();

        arrangeLeftPanel();

        setupClickListeners();
    }

    private void setupClickListeners() {
        binding.addPointButton.setOnClickListener(v -> addPointButton());
        binding.subtractPointButton.setOnClickListener(v -> subtractPointButton());
        binding.bonusButton.setOnClickListener(v -> bonusButton());
        binding.removeAllTransactionButton.setOnClickListener(v -> removeAllTransactionButton());
        binding.runButton.setOnClickListener(v -> runButton());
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
        // 1000 and 5000 only add in point mode and add to the amount already there, so 10,000
        // followed by 5000 gives 15,000; in machine mode they do nothing.
        binding.pointButton1000.setOnClickListener(v -> {
            if (currentTextView == binding.pointTextView) {
                addPoint(1000);
            }
        });
        binding.pointButton5000.setOnClickListener(v -> {
            if (currentTextView == binding.pointTextView) {
                addPoint(5000);
            }
        });
    }

    /**
     * Fits the left panels to the screen by treating the width as 1920 design units and splitting
     * the remaining height between button and bottom panels in the 740:340 design ratio. It then
     * places each row of child views by hand and caps autofit text sizes in proportion to the
     * width.
     */
    void arrangeLeftPanel() {
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);

        Resources resources = getApplicationContext().getResources();
        // The status bar height is taken off the usable height when the platform defines it; a
        // zero id means no such resource and the full height is used.
        int statusBarHeightResourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResourceId > 0) {
            int height = getApplicationContext().getResources().getDimensionPixelSize(statusBarHeightResourceId);
            outSize.y -= height;
        }

        float defaultButtonPanelHeight = 740;
        float defaultBottomPanelHeight = 340;

        float defaultAllHeight = defaultButtonPanelHeight + defaultBottomPanelHeight;
        // Screen height expressed in 1920-wide design units; for a 1920×1200 screen with a
        // 48-pixel status bar this is 1152, giving a ratio of 1152/1080 ≈ 1.067, a button panel of
        // about 789 and a bottom panel of about 363.
        float newAllHeight = ((1920/ (float)outSize.x) * outSize.y);
        float ratio = newAllHeight/defaultAllHeight;

        float newButtonPanelHeight = defaultButtonPanelHeight * ratio;
        float newBottomPanelHeight = defaultBottomPanelHeight * ratio;

        binding.buttonPanel.setScaleHeight(newButtonPanelHeight);
        binding.bottomPanel.setScaleHeight(newBottomPanelHeight);

        float scale = outSize.x/1920.0f;

        // Rows are sized as fractions of the 740 design height: a top margin of 5, then rows of
        // 120, 160, 200 and 195 with gaps of 20, each view keeping its own left and width.
        int height = (int)(newButtonPanelHeight*5/740);
        int eachHeight = (int)(newButtonPanelHeight*120/740);
        ScalableLayout.LayoutParams lp = binding.buttonPanel.getChildLayoutParams(binding.nameTitleTextView);
        binding.buttonPanel.moveChildView(binding.nameTitleTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.nameTextView);
        binding.buttonPanel.moveChildView(binding.nameTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.bonusCountTextView);
        binding.buttonPanel.moveChildView(binding.bonusCountTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.phoneTitleTextView);
        binding.buttonPanel.moveChildView(binding.phoneTitleTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.phoneTextView);
        binding.buttonPanel.moveChildView(binding.phoneTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);

        // height is an int, so the compound addition truncates the float sum; with a 789.3 panel,
        // 5 + 128 + 21.3 becomes 154.
        height += eachHeight + newButtonPanelHeight*20/740;
        eachHeight = (int)(newButtonPanelHeight*160/740);
        lp = binding.buttonPanel.getChildLayoutParams(binding.pointTitleTextView);
        binding.buttonPanel.moveChildView(binding.pointTitleTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.userPointTextView);
        // The point text's largest autofit size follows the layout's design text size times the
        // width scale, so it shrinks on narrower screens.
        binding.userPointTextView.getAutofitHelper().setMaxTextSize(0, lp.getScale_TextSize()*scale);
        binding.buttonPanel.moveChildView(binding.userPointTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);

        height += eachHeight + newButtonPanelHeight*20/740;
        eachHeight = (int)(newButtonPanelHeight*200/740);
        lp = binding.buttonPanel.getChildLayoutParams(binding.machineTitleTextView);
        binding.buttonPanel.moveChildView(binding.machineTitleTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.machineTextView);
        binding.machineTextView.getAutofitHelper().setMaxTextSize(0, lp.getScale_TextSize()*scale);
        binding.buttonPanel.moveChildView(binding.machineTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.inputPointTitleTextView);
        binding.buttonPanel.moveChildView(binding.inputPointTitleTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.pointTextView);
        binding.pointTextView.getAutofitHelper().setMaxTextSize(0, lp.getScale_TextSize()*scale);
        binding.buttonPanel.moveChildView(binding.pointTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);

        height += eachHeight + newButtonPanelHeight*20/740;
        eachHeight = (int)(newButtonPanelHeight*195/740);
        lp = binding.buttonPanel.getChildLayoutParams(binding.addPointButton);
        binding.buttonPanel.moveChildView(binding.addPointButton, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.addPointTextView);
        binding.buttonPanel.moveChildView(binding.addPointTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.subtractPointButton);
        binding.buttonPanel.moveChildView(binding.subtractPointButton, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.subtractPointTextView);
        binding.buttonPanel.moveChildView(binding.subtractPointTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.bonusButton);
        binding.buttonPanel.moveChildView(binding.bonusButton, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        lp = binding.buttonPanel.getChildLayoutParams(binding.bonusTextView);
        binding.buttonPanel.moveChildView(binding.bonusTextView, lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);

        // The keypad grid restarts at the top margin and runs independently of the info rows, with
        // cells of 168 and gaps of 20; four rows take 5 + 4×168 + 3×20 = 737 of 740.
        height = (int)(newButtonPanelHeight*5/740);
        eachHeight = (int)(newButtonPanelHeight*168/740);
        for (int i=0; i<numberButtons.size(); i++) {
            // A new row starts at indices 3, 6 and 9, giving four rows of three.
            if (i > 0 && i % 3 == 0)
                height += eachHeight + newButtonPanelHeight*20/740;
            lp = binding.buttonPanel.getChildLayoutParams(numberButtons.get(i));
            binding.buttonPanel.moveChildView(numberButtons.get(i), lp.getScale_Left(), height, lp.getScale_Width(), eachHeight);
        }

        // Remaining autofit views get the same width-scaled size cap; pendingPointTextView gets
        // only this cap and keeps its layout position.
        lp = binding.buttonPanel.getChildLayoutParams(binding.nameTextView);
        binding.nameTextView.getAutofitHelper().setMaxTextSize(0, lp.getScale_TextSize()*scale);
        lp = binding.buttonPanel.getChildLayoutParams(binding.bonusCountTextView);
        binding.bonusCountTextView.getAutofitHelper().setMaxTextSize(0, lp.getScale_TextSize()*scale);
        lp = binding.buttonPanel.getChildLayoutParams(binding.phoneTextView);
        binding.phoneTextView.getAutofitHelper().setMaxTextSize(0, lp.getScale_TextSize()*scale);
        lp = binding.buttonPanel.getChildLayoutParams(binding.pendingPointTextView);
        binding.pendingPointTextView.getAutofitHelper().setMaxTextSize(0, lp.getScale_TextSize()*scale);
        lp = binding.buttonPanel.getChildLayoutParams(binding.addPointTextView);
        binding.addPointTextView.getAutofitHelper().setMaxTextSize(0, lp.getScale_TextSize()*scale);
        lp = binding.buttonPanel.getChildLayoutParams(binding.subtractPointTextView);
        binding.subtractPointTextView.getAutofitHelper().setMaxTextSize(0, lp.getScale_TextSize()*scale);
        lp = binding.buttonPanel.getChildLayoutParams(binding.bonusTextView);
        binding.bonusTextView.getAutofitHelper().setMaxTextSize(0, lp.getScale_TextSize()*scale);
    }

    /**
     * Clears both fields without changing which one has focus.
     */
    void resetValues() {
        binding.pointTextView.setText("0");
        binding.machineTextView.setText("0");

        currentPoint = 0;
        currentMachine = 0;
    }

    /**
     * Only the focused field is cleared; with no focused field nothing changes.
     */
    void resetCurrentTextView() {
       if (currentTextView == binding.pointTextView) {
           resetPoint();
        } else if (currentTextView == binding.machineTextView) {
            resetMachine();
        }
    }

    void resetMachine() {
        binding.machineTextView.setText("0");
        currentMachine = 0;
    }

    void resetPoint() {
        binding.pointTextView.setText("0");
        currentPoint = 0;
    }

    /**
     * Moves the focused border to v and zeroes v's value, so reselecting a field always restarts
     * its entry from 0.
     */
    void setCurrentTextView(TextView v) {
        currentTextView = v;
        binding.pointTextView.setBackgroundResource(R.drawable.textview_border_background);
        binding.machineTextView.setBackgroundResource(R.drawable.textview_border_background);
        currentTextView.setBackgroundResource(R.drawable.textview_border_background_focuson);

        resetCurrentTextView();
    }

    /**
     * The view updates are posted to the UI thread, so this may be called from any thread; the
     * field is set at once.
     */
    public void setUser(User user) {
        this.user=user;
        runOnUiThread(() -> {
            binding.userPointTextView.setText(user.getPointString() + "P");
            binding.nameTextView.setText(user.getName());
            binding.phoneTextView.setText(user.getPhoneNumberString());
            // A zero or negative bonus count shows as blank.
            if (user.getBonusCount() > 0)
                binding.bonusCountTextView.setText(String.valueOf(user.getBonusCount()));
            else
                binding.bonusCountTextView.setText("");
        });
    }

    /**
     * Refetches the member by index to refresh the displayed balance; an error response only shows
     * the server's message and keeps the old data.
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
                    showToast(getString(R.string.error_network));
                }
            });
        } else
            invalidUser();
    }

    /**
     * Closes the screen after telling the user the entry was invalid.
     */
    void invalidUser() {
        showToast(getString(R.string.wrong_approach));
        finish();
    }

    void showPendingPoint() {
        int pendingPoint = getQueuedAmountPoint();
        // Red for a net loss and blue for zero or a gain.
        binding.pendingPointTextView.setTextColor(pendingPoint < 0 ? 0xFFF6001D : 0xFF3D5BFE);
        // Formatted with US grouping, so -2500 shows as "-2,500P".
        binding.pendingPointTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(pendingPoint) + "P");
        // An empty queue turns the run button into a close button, matching runButton, which
        // finishes the screen when nothing is queued.
        binding.runButton.setText(adapter.getTransactionList().size() == 0 ? "닫기" : "실행");
    }

    /**
     * Adds to the current amount and reformats; 130000 shows as "130,000".
     */
    void addPoint(int point) {
        currentPoint += point;
        binding.pointTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(currentPoint));
    }

    int getPoint() {
        return currentPoint;
    }

    /**
     * Net point change of the queue; bonus items are skipped because they do not change the
     * member's balance. For +5000, -2000 and a 3000 bonus the result is 3000.
     */
    int getQueuedAmountPoint() {
        int amountPoint = 0;
        List<PointTransaction> transactionList = adapter.getTransactionList();
        for (int i=0; i<transactionList.size(); i++) {
            PointTransaction transaction = transactionList.get(i);
            if (!transaction.isBonus())
                amountPoint += transaction.getPointChanged();
        }

        return amountPoint;
    }

    int getMachineNumber() {
        return currentMachine;
    }

    /**
     * In point mode each keypad press adds to the amount; in machine mode the digit is appended to
     * the machine number.
     */
    void numberButtonClicked(int number) {
        if (currentTextView == binding.pointTextView) {
            // Non-default keypads add units of 10,000, with 0 adding 100,000; pressing 3 then 0
            // gives 30,000 + 100,000 = 130,000.
            int addPoint = number*10000;
            if (number == 0)
                addPoint = 100000;
            // Default keypad appends the digit: current * 9 + number added to current gives current * 10 + number
            if (keypadType == Singleton.KeypadType.DEFAULT)
                addPoint = currentPoint * 9 + number;
            addPoint(addPoint);
        } else if (currentTextView == binding.machineTextView) {
            // Appends a decimal digit: 12 followed by 5 becomes 125.
            currentMachine *= 10;
            currentMachine += number;
            binding.machineTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(currentMachine));
        }
    }

    /**
     * Needs both a positive amount and a positive machine number, checked in that order, so a
     * missing amount is reported first.
     */
    void addPointButton() {
        if (getPoint() <= 0)
            showToast(getString(R.string.put_point));
        else if (getMachineNumber() <= 0)
            showToast(getString(R.string.put_machine_num));
        else {
            // Queued with the amount as a positive change and not marked as a bonus.
            PointTransaction transaction = new PointTransaction(user.getUserIdx(), getMachineNumber(), false, getPoint(),"일반 적립");

            // New entries go to the head of the list so the latest shows first; execTransactions
            // reverses a copy before sending.
            adapter.getTransactionList().add(0, transaction);
            adapter.notifyItemInserted(0);

            // Only the machine field is cleared; the point amount stays so the same amount can be
            // queued for the next machine.
            resetMachine();
            setCurrentTextView(binding.machineTextView);

            showPendingPoint();
        }
    }

    void subtractPointButton() {
        if (getPoint() <= 0)
            showToast(getString(R.string.put_point));
        else if (getMachineNumber() <= 0)
            showToast(getString(R.string.put_machine_num));
        else {
            // Same as an add, but the amount is stored negated, so it lowers the pending total.
            PointTransaction transaction = new PointTransaction(user.getUserIdx(), getMachineNumber(), false, -getPoint(),"일반 차감");

            adapter.getTransactionList().add(0, transaction);
            adapter.notifyItemInserted(0);

            resetMachine();
            setCurrentTextView(binding.machineTextView);

            showPendingPoint();
        }
    }

    /**
     * Queues a bonus, after a confirmation, with a positive amount and the bonus flag set, so it
     * is sent but left out of the pending total.
     */
    void bonusButton() {
        if (getPoint() <= 0)
            showToast(getString(R.string.put_point));
        else if (getMachineNumber() <= 0)
            showToast(getString(R.string.put_machine_num));
        else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setPositiveButton("확인", (dialog, which) -> {
                PointTransaction transaction = new PointTransaction(user.getUserIdx(), getMachineNumber(), true, getPoint(),"일반 서비스");

                adapter.getTransactionList().add(0, transaction);
                adapter.notifyItemInserted(0);

                resetMachine();
                setCurrentTextView(binding.machineTextView);

                showPendingPoint();
            });
            alert.setNegativeButton("취소", (dialog, which) -> {
            });
            alert.setMessage("서비스를 지급하시겠습니까?\n회원 포인트 변동 없음.");
            AlertDialog alertDialog = alert.show();
            TextView messageText = alertDialog.findViewById(android.R.id.message);
            messageText.setTextSize(25.0f);
            Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            buttonPositive.setTextSize(20);
            Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            buttonNegative.setTextSize(20);
        }
    }
    /**
     * After confirmation this clears both fields and empties the queue; focus stays where it was.
     */
    void removeAllTransactionButton(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setPositiveButton("확인", (dialog, which) -> {
            resetValues();
            adapter.clearData();
            showPendingPoint();
        });
        alert.setNegativeButton("취소", (dialog, which) -> {
        });
        alert.setMessage("모든 리스트를 삭제하시겠습니까?");
        AlertDialog alertDialog = alert.show();
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        messageText.setTextSize(25.0f);
        Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonPositive.setTextSize(20);
        Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonNegative.setTextSize(20);
    }

    /**
     * With an empty queue the screen closes. Otherwise the queue is sent at once, or after the
     * member's password when needsPwd is set.
     */
    void runButton() {
        if (adapter.getTransactionList().size() > 0) {
            if (needsPwd) {
                // Stops a second tap from opening another password screen while one is up.
                if (!isPwdViewShown) {
                    isPwdViewShown = true;
                    // The listener is handed over through a static setter before the activity
                    // starts, so it must be set first for the result to reach this screen.
                    PasswordActivity.setListener(new PasswordActivity.OnPasswordListener() {
                        @Override
                        public void onPasswordInput(String pwd) {
                            isPwdViewShown = false;
                            // compareTo returns zero only for equal strings, so any other value is
                            // a wrong password.
                            if (pwd.compareTo(user.getPwd()) != 0 )
                                showToast(getString(R.string.password_not_correct));
                            else
                                execTransactions();
                        }

                        @Override
                        public void onPasswordCanceled() {
                            isPwdViewShown = false;
                        }
                    });

                    Intent intent = new Intent(this, PasswordActivity.class);
                    intent.putExtra("title", "회원 비밀번호");
                    // No dimming behind the password screen.
                    intent.putExtra("dimAmount", 0.0f);
                    startActivity(intent);
                }
            } else
                execTransactions();
        } else
            finish();
    }

    /**
     * Submits the queue in two chained calls: first the server time, then the transactions with
     * that time and the verification code. The loading popup stays up until the second call ends
     * or either call fails.
     */
    void execTransactions() {
        if (!isExecing) {
            isExecing = true;

            showLoadingPopupWindow();
            Call<TimeResponse> timeCall = Singleton.serverAPI().getTime();
            timeCall.enqueue(new Callback<TimeResponse>() {
                @Override
                public void onResponse(Call<TimeResponse> tCall, Response<TimeResponse> tResponse) {
                    if (tResponse.isSuccessful()) {
                        // Copied before reversing so the displayed list keeps its newest-first
                        // order, while the server receives entries oldest first.
                        List<PointTransaction> execList = new ArrayList<>(adapter.getTransactionList());
                        Collections.reverse(execList);
                        Call<CreateTransactionsResponse> transactionsCall = Singleton.serverAPI().createUserTransactions(user.getUserIdx(), new CreateTransactionsRequest(execList, verificationCode, tResponse.body().time));
                        transactionsCall.enqueue(new Callback<CreateTransactionsResponse>() {
                            @Override
                            public void onResponse(Call<CreateTransactionsResponse> call, Response<CreateTransactionsResponse> response) {
                                hideLoadingPopupWindow();
                                if (response.isSuccessful()) {
                                    // The member as the server returns it after the change; it
                                    // supplies the new balance below.
                                    User currentUser = response.body().user;

                                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                    View resultView = inflater.inflate(R.layout.point_change_confirm_view,
                                            findViewById(R.id.confirmViewRoot));

                                    PopupWindow resultPopup = new PopupWindow(resultView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                                    try {
                                        resultPopup.showAtLocation(resultView, Gravity.CENTER, 0, 0);

                                    } catch (Exception e) {
                                        // The transactions are saved: say so and close, as the
                                        // result's OK button does.
                                        showToast(getString(R.string.saved));
                                        finish();
                                    }

                                    // The popup's name, phone and previous balance come from
                                    // this.user, which still holds the pre-submission member
                                    // because setUser(currentUser) runs only afterwards.
                                    TextView nameTV = resultView.findViewById(R.id.nameTextView);
                                    nameTV.setText(user.getName());
                                    TextView phoneTV = resultView.findViewById(R.id.phoneTextView);
                                    phoneTV.setText(user.getPhoneNumberString());
                                    TextView prevPointTV = resultView.findViewById(R.id.prevPoinTextView);
                                    prevPointTV.setText(user.getPointString());
                                    TextView pointChangedTV = resultView.findViewById(R.id.pointChangedTextView);
                                    // The change is recomputed from the queue, which is still
                                    // intact: 3000 shows as "+3,000", -2000 as "-2,000" and 0 as
                                    // "0".
                                    pointChangedTV.setText((getQueuedAmountPoint() > 0 ? "+" : "")+NumberFormat.getNumberInstance(Locale.US).format(getQueuedAmountPoint()));
                                    pointChangedTV.setTextColor(0xFFFE2323);
                                    TextView resultPointTV = resultView.findViewById(R.id.resultPointTextView);
                                    resultPointTV.setText(currentUser.getPointString());
                                    Button okayBtn = resultView.findViewById(R.id.okayButton);
                                    // OK closes the popup and the screen; isExecing stays set, so
                                    // nothing can be resubmitted before then.
                                    okayBtn.setOnClickListener(v -> {
                                        if (resultPopup != null && resultPopup.isShowing())
                                            resultPopup.dismiss();
                                        finish();
                                    });

                                    // Brings the main screen's balance up to date behind the
                                    // popup.
                                    setUser(currentUser);
                                } else {
                                    // A rejected submission allows another attempt and reloads the
                                    // member so the shown balance matches the server.
                                    isExecing = false;
                                    showToast(Singleton.getErrorMessage(response));
                                    loadUser();
                                }
                            }

                            @Override
                            public void onFailure(Call<CreateTransactionsResponse> call, Throwable t) {
                                hideLoadingPopupWindow();
                                // A network failure allows a retry but does not reload the member.
                                isExecing = false;
                                showToast(getString(R.string.error_network));
                            }
                        });
                    } else {
                        hideLoadingPopupWindow();
                        isExecing = false;
                        showToast(Singleton.getErrorMessage(tResponse));
                    }
                }

                @Override
                public void onFailure(Call<TimeResponse> call, Throwable t) {
                    hideLoadingPopupWindow();
                    isExecing = false;
                    showToast(getString(R.string.error_network));
                }
            });
        }
    }

    /**
     * Builds a 64-character code from the current time as hh:mm:ss, the stored auth key and random
     * lowercase letters and digits from a SecureRandom. Truncation to 64 means a longer key crowds
     * out random characters: with a 20-character key the code is 8 time characters, the key, and
     * 36 random ones.
     */
    void generateVerificationCode() {
        String authKey = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("auth_key", "");

        SimpleDateFormat s = new SimpleDateFormat("hh:mm:ss");
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(s.format(new Date())).append(authKey);

        String input = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 64; i++) {
            int n = generator.nextInt(input.length());
            keyBuilder.append(input.substring(n, n+1));
        }
        verificationCode = keyBuilder.toString().substring(0, 64);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loading popup still showing from an unfinished request before the activity
        // is destroyed.
        hideLoadingPopupWindow();
        super.onDestroy();
    }
}
