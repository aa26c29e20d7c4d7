/*
 * Main screen of the terminal app. It sizes a grid of action buttons to the display and shows a
 * horizontally scrolling, paged list of point transactions from the server. It also rotates
 * server-sent notices in a banner on a five-second timer. Before opening a user screen, it finds
 * the user from a fingerprint, RFID, NFC phone number, password, OTP code or face photo. Server
 * calls go through Singleton.serverAPI(), and their Retrofit callbacks update views and shared
 * fields such as targetMode, idLt and the notice counters. onCreate binds the views and starts the
 * timer; each onResume refetches the shop, and only a successful fetch reloads the transactions
 * and runs the validity-period check.
 */
package com.coder.upos_android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.akexorcist.bluetotohspp.library.BluetoothState;
import app.akexorcist.bluetotohspp.library.DeviceList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityMainBinding;
import com.coder.upos_android.model.BannerImage;
import com.coder.upos_android.model.Notice;
import com.coder.upos_android.model.PointTransaction;
import com.coder.upos_android.model.Shop;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.response.NoticesResponse;
import com.coder.upos_android.response.ShopResponse;
import com.coder.upos_android.response.TransactionsResponse;
import com.coder.upos_android.response.UserResponse;
import com.coder.upos_android.response.UsersResponse;
import com.coder.upos_android.service.BlueToothMessageListener;
import com.coder.upos_android.service.NFCService;
import com.coder.upos_android.ui.adapter.TransactionListViewAdapter;
import com.coder.upos_android.ui.view.TransactionItemView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitTextView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps every view in a field so arrangeButtonPanel can move and hide them and the callbacks can
 * update them; a user found by a lookup goes to PointManageActivity, to a screen picked by
 * targetMode, or, when several match, to UserSearchActivity.
 */
public class MainActivity extends UposBaseAppCompatActivity {

    /**
     * Inflated in onCreate; afterViews copies its children into the fields below, so those fields
     * stay null until afterViews has run.
     */
    private ActivityMainBinding binding;

    // Buttons
    Button settingButton;
    Button bluetoothButton;
    Button calculationButton;
    Button registerButton;
    Button pwdSearchBtn;
    Button searchUserButton;
    Button managePointButton;
    Button otpSearchButton;
    Button faceSearchButton;
    Button goAdButton;

    // Image Views
    ImageView settingImageView;
    ImageView bluetoothImageView;
    ImageView calculationImageView;
    ImageView registerImageView;
    ImageView pwdSearchImageView;
    ImageView searchUserImageView;
    ImageView managePointImageView;
    ImageView otpSearchImageView;
    ImageView faceSearchImageView;

    // Shadow Image Views
    ImageView settingShadowImageView;
    ImageView bluetoothShadowImageView;
    ImageView calculationShadowImageView;
    ImageView registerShadowImageView;
    ImageView pwdSearchShadowImageView;
    ImageView searchUserShadowImageView;
    ImageView managePointShadowImageView;
    ImageView otpSearchShadowImageView;
    ImageView faceSearchShadowImageView;

    // Text Views
    TextView adTextView;
    /**
     * Grouped with the text views because it shares the banner slot: showNotice makes either
     * adTextView or adImageView visible for each notice, never both.
     */
    ImageView adImageView;
    AutofitTextView calculationTitleTextView;
    AutofitTextView registerTitleTextView;
    AutofitTextView pwdSearchTitleTextView;
    AutofitTextView searchUserTitleTextView;
    AutofitTextView managePointTitleTextView;
    AutofitTextView otpSearchTitleTextView;
    AutofitTextView faceSearchTitleTextView;

    // Swipe Refresh Layout
    SwipeRefreshLayout swipeRefreshLayout;

    // Recycler Views
    RecyclerView transactionRecycleView;

    // Adapter
    TransactionListViewAdapter adapter;

    // Panels
    ScalableLayout topPanel;
    ScalableLayout buttonPanel;
    ScalableLayout bottomPanel;

    /**
     * Its onResume and onPause are driven from this activity's lifecycle methods, and
     * registerNFCListener routes its phone-number and RFID reads into the lookup flows.
     */
    NFCService nfcService;

    /**
     * Scheduled in onCreate and cancelled in onDestroy; a cancelled Timer cannot take new tasks,
     * so each onCreate makes a new one.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Created before afterViews and before any notice can arrive; showNotice skips the banner
        // image load while this is still null.
        glideRequestManager = Glide.with(this);
        checkFingerPrint();
        // Each tick takes the 5-second period off both countdowns, and refetching the list wins
        // over moving to the next notice. Example: updateTime starts at 0, so the first tick,
        // scheduled with no delay, drops it to -5 and fetches notices.
        TimerTask updateLayoutTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick runs on the UI thread, as the notice callback and banner taps do, so
                // the notice index and counters are never changed by two threads at once.
                runOnUiThread(() -> {
                    // Both counters are in seconds, since they drop by 5 on every 5-second tick;
                    // remainDuration is time left for the current notice, updateTime time until
                    // the list is fetched again.
                    remainDuration -= 5;
                    updateTime -= 5;
                    // Until getNotices succeeds, updateTime stays at or below zero, so the fetch
                    // is retried on every tick; a success sets it to thirty minutes.
                    if (updateTime <= 0) {
                        getNotices();
                    } else if (remainDuration <= 0) {
                        showNotice();
                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(updateLayoutTask, 0, 5 * 1000);  //시간 지연 없이 5초마다
        // The listener is attached once here; onResume and onPause only start and stop the
        // service.
        nfcService = new NFCService(this);
        registerNFCListener();
        afterViews();
    }

    @Override
    protected void onResume() {
        nfcService.onResume();
        super.onResume();
        // On success updateShopSetting also reloads the transaction list and repeats the validity
        // check, so both happen on every return to this screen.
        updateShopSetting();
        checkFingerPrint();
        // Registered on each resume and cleared in onPause, so reader events reach this screen
        // only while it is in the foreground.
        registerBtServiceListener();
        // Every return resets the lookup mode, so a fingerprint or RFID read opens
        // PointManageActivity unless a later call changes the mode.
        targetMode = TARGET_MODE_POINT;
    }

    @Override
    protected void onPause() {
        nfcService.onPause();
        // Detaches this screen from the shared Bluetooth service; registerBtServiceListener
        // attaches it again in onResume.
        Singleton.bluetooth().setListener(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The notice timer would otherwise keep ticking, and keep this screen, after it is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    void showExitDialog() {
        // here we will alert the user
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setPositiveButton("종료", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
                // finish alone closes only this activity; System.exit(0) then ends the whole
                // process, dropping the state held in Singleton as well.
                System.exit(0);
            }
        });
        alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.setMessage("종료하시겠습니까?");
        // Text sizes are set after show() because the message view and the buttons are only
        // reachable on a shown dialog.
        final AlertDialog alertDialog = alert.show();
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setTextSize(25);
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextSize(20);
        button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setTextSize(20);
    }


    /**
     * Copies the binding's views into the fields, lays out the button panel, sets up the
     * transaction list with refresh, load-more and click handling, then wires each button to its
     * method.
     */
    private void afterViews() {
        topPanel = binding.topPanel;
        buttonPanel = binding.buttonPanel;
        bottomPanel = binding.bottomPanel;
        adTextView = binding.adTextView;
        adImageView = binding.adImageView;
        goAdButton = binding.goAdButton;
        calculationTitleTextView = binding.calculationTitleTextView;
        registerTitleTextView = binding.registerTitleTextView;
        pwdSearchTitleTextView = binding.pwdSearchTitleTextView;
        searchUserTitleTextView = binding.searchUserTitleTextView;
        managePointTitleTextView = binding.managePointTitleTextView;
        otpSearchTitleTextView = binding.otpSearchTitleTextView;
        faceSearchTitleTextView = binding.faceSearchTitleTextView;
        transactionRecycleView = binding.transactionRecycleView;
        swipeRefreshLayout = binding.swipeRefreshLayout;
        settingButton = binding.settingButton;
        bluetoothButton = binding.bluetoothButton;
        calculationButton = binding.calculationButton;
        registerButton = binding.registerButton;
        pwdSearchBtn = binding.pwdSearchBtn;
        searchUserButton = binding.searchUserButton;
        managePointButton = binding.managePointButton;
        otpSearchButton = binding.otpSearchButton;
        faceSearchButton = binding.faceSearchButton;
        settingImageView = binding.settingImageView;
        bluetoothImageView = binding.bluetoothImageView;
        calculationImageView = binding.calculationImageView;
        registerImageView = binding.registerImageView;
        pwdSearchImageView = binding.pwdSearchImageView;
        searchUserImageView = binding.searchUserImageView;
        managePointImageView = binding.managePointImageView;
        otpSearchImageView = binding.otpSearchImageView;
        faceSearchImageView = binding.faceSearchImageView;
        settingShadowImageView = binding.settingShadowImageView;
        bluetoothShadowImageView = binding.bluetoothShadowImageView;
        calculationShadowImageView = binding.calculationShadowImageView;
        registerShadowImageView = binding.registerShadowImageView;
        pwdSearchShadowImageView = binding.pwdSearchShadowImageView;
        searchUserShadowImageView = binding.searchUserShadowImageView;
        managePointShadowImageView = binding.managePointShadowImageView;
        otpSearchShadowImageView = binding.otpSearchShadowImageView;
        faceSearchShadowImageView = binding.faceSearchShadowImageView;

        // The size read here feeds only the adapter ratio below; arrangeButtonPanel reads the
        // display again and subtracts the status bar.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Reads topPanel, bottomPanel, buttonPanel and every button view, so it must follow the
        // field assignments above.
        arrangeButtonPanel();
        adapter = new TransactionListViewAdapter(this);
        transactionRecycleView.setHasFixedSize(true);
        // Horizontal list, so the last visible item in the scroll listener is the rightmost card.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        transactionRecycleView.setLayoutManager(layoutManager);
        // Pull-to-refresh reloads the first page; getTransactions clears the spinner in both its
        // success and failure callbacks.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTransactions();
            }
        });
        transactionRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx对应横向 dy对应竖向
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // onScrolled fires many times during one scroll, and this flag stops a second page
                // request while one is still in flight.
                if (layoutManager == null || isLoadingMore) return;
                int totalCount = adapter.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // True once the last loaded card is on screen; with 20 cards loaded, that is when
                // position 19 becomes visible.
                if (lastVisibleItemPosition >= totalCount - 1) {
                    Shop shop = Singleton.getInstance().getShop();
                    // With no cached shop there is no list cap to check, so the shop is fetched
                    // instead, and its success reloads the first page.
                    if (shop == null) {
                        updateShopSetting();
                    } else {
                        // Pages only while the server reports more rows than are loaded and the
                        // shop's list cap is not reached. Example: a cap of 50, 40 loaded and a
                        // server total of 120 request offset 40 with limit min(50 - 40, 20) = 10;
                        // at 50 loaded no request is made.
                        if (adapter.getPagination().getTotal() > totalCount && shop.getMainTransactionListNum() > totalCount) {
                            isLoadingMore = true;
                            // Uses the same filter arguments and date range as getTransactions,
                            // but the loaded count is the offset and idLt from the last first-page
                            // load is the final argument.
                            Call<TransactionsResponse> call = Singleton.serverAPI()
                                    .getTransactions("all", 0, 2,
                                            "2016-01-01 00:00:00", "2100-01-01 00:00:00",
                                            totalCount, Math.min(shop.getMainTransactionListNum() - totalCount, 20), idLt);
                            call.enqueue(new Callback<TransactionsResponse>() {

                                @Override
                                public void onResponse(Call<TransactionsResponse> call, Response<TransactionsResponse> response) {
                                    // Both callbacks clear the flag, so a failed page does not
                                    // block later paging.
                                    swipeRefreshLayout.setRefreshing(false);
                                    isLoadingMore = false;
                                    if (response.isSuccessful()) {
                                        // The new pagination replaces the old one, keeping the
                                        // total compared above current.
                                        adapter.setPagination(response.body().pagination);
                                        // When the shop hides machine numbers, each row's number
                                        // is zeroed before the adapter sees it, as getTransactions
                                        // does.
                                        if (Singleton.getInstance().getShop().getMachineNumHide()) {
                                            for (PointTransaction transaction : response.body().transactions) {
                                                transaction.setMachineNum(0);
                                            }
                                        }

                                        // Appended, not replaced, so earlier pages stay in the
                                        // list.
                                        adapter.appendDataList(response.body().transactions);
                                    } else {
                                        showToast(Singleton.getErrorMessage(response));
                                    }
                                }

                                @Override
                                public void onFailure(Call<TransactionsResponse> call, Throwable t) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    isLoadingMore = false;
                                    showToast(getString(R.string.error_network));
                                }
                            });
                        }
                    }
                }
            }
        });
        adapter.setClickListener(new TransactionListViewAdapter.OnTransactionItemClickListener() {
            @Override
            public void onTransactionClick(View v, PointTransaction transaction) {
                // The adapter hands back the card's view, which is cast to call showUser on it;
                // long clicks are ignored.
                TransactionItemView itemView = (TransactionItemView) v;
                itemView.showUser(1);
            }

            @Override
            public void onTransactionLongClick(View v, PointTransaction transaction) {

            }
        });
        // Card scale from the screen height against a 1080-pixel reference, shrunk by 235/240; a
        // 1200-pixel-high display gives 1200 / 1080 * 235 / 240 ≈ 1.088.
        adapter.setRatio(size.y / 1080.0f * 235 / 240);
        transactionRecycleView.setAdapter(adapter);
        // The disconnected icon stays until a Bluetooth connect callback or a later
        // checkFingerPrint reports otherwise.
        setFingerPrintConnected(false);

        binding.refreshTransactionListButton.setOnClickListener(v -> refreshTransactionListButton());
        binding.settingButton.setOnClickListener(v -> settingButton());
        binding.managePointButton.setOnClickListener(v -> managePointButton());
        binding.otpSearchButton.setOnClickListener(v -> otpSearchButton());
        binding.faceSearchButton.setOnClickListener(v -> faceSearchButton());
        binding.goAdButton.setOnClickListener(v -> goAdButton());
        binding.adTextView.setOnClickListener(v -> adTextView());
        binding.adImageView.setOnClickListener(v -> adImageView());
        binding.exitButton.setOnClickListener(v -> exitButton());
        binding.pwdSearchBtn.setOnClickListener(v -> pwdSearchBtn());
        binding.searchUserButton.setOnClickListener(v -> searchUserButton());
        binding.calculationButton.setOnClickListener(v -> calculationButton());
        binding.registerButton.setOnClickListener(v -> registerButton());
        binding.bluetoothButton.setOnClickListener(v -> bluetoothButton());
    }

    /**
     * Places every child of buttonPanel in the panel's scale units. The first column holds a small
     * settings and Bluetooth pair above a tall calculation button; to its right come the register
     * and password-search column, the user-search column and a large slot. The saved "type" in the
     * "pref" preferences then chooses which large button shows.
     */
    void arrangeButtonPanel() {
        // 获取面板尺寸
        // Arrange panels
        // 大小和位置进行设置
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The status bar height is read from the platform's "status_bar_height" dimension; if that
        // resource is not found, the full display height is used.
        int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            size.y -= statusBarHeight;
        }

        // Screen pixels per unit for a panel laid out 1920 units wide; the top and bottom panel
        // heights are converted with it to find the pixels left for buttonPanel.
        float pixelsPerUnit = size.x / 1920.0f;
        float maxHeight = size.y - (topPanel.getScaleHeight() + bottomPanel.getScaleHeight()) * pixelsPerUnit;
        // Widens the panel's scale so it fills the screen width at the remaining height. Example
        // with assumed numbers: a 1920 x 1200 display with a 48-pixel status bar gives height 1152
        // at 1 pixel per unit; if top and bottom panels take 400 units, maxHeight is 752, and a
        // scale height of 650 gives 1920 / 752 * 650 ≈ 1659.6 units.
        float buttonPanelWidth = size.x / maxHeight * buttonPanel.getScaleHeight();
        buttonPanel.setScaleWidth(buttonPanelWidth);
        // Turns the design text sizes into pixels by screen height against a 1080-pixel reference;
        // a 1200-pixel height gives about 1.11.
        float scaleFactor = size.y / 1080.0f;
        // 计算按钮的宽度
        int buttonWidth = (int) Math.min((buttonPanelWidth - 70) / 4.0f, 320);
        int left = 5;
        int gap = 20;
        // 设置SETTING按钮的位置和大小
        ScalableLayout.LayoutParams params = buttonPanel.getChildLayoutParams(settingButton);
        // Settings is a square of (320 - 20) / 2 = 150 units; its icon is inset and the shadow
        // copy is shifted 7 units down and right.
        buttonPanel.moveChildView(settingButton, left, params.getScale_Top(), (buttonWidth - gap) / 2, (buttonWidth - gap) / 2);
        //image的大小小一点 位置在中心
        buttonPanel.moveChildView(settingImageView, left + gap + 10, params.getScale_Top() + 30, (buttonWidth - gap) / 2 - 60, (buttonWidth - gap) / 2 - 60);
        buttonPanel.moveChildView(settingShadowImageView, left + gap + 10 + 7, params.getScale_Top() + 30 + 7, (buttonWidth - gap) / 2 - 60, (buttonWidth - gap) / 2 - 60);//阴影处理
        // left becomes 5 + 150 + 20 = 175, so the Bluetooth button runs to buttonWidth + 5, a
        // width of 320 + 5 - 175 = 150 units.
        left += (buttonWidth - gap) / 2 + gap;
        // 设置BLUETOOTH按钮的位置和大小
        params = buttonPanel.getChildLayoutParams(bluetoothButton);//得到这个按钮的父布局参数
        buttonPanel.moveChildView(bluetoothButton, left, params.getScale_Top(), buttonWidth + 5 - left, (buttonWidth - gap) / 2);
        buttonPanel.moveChildView(bluetoothImageView, left + gap + 10, params.getScale_Top() + 30, buttonWidth + 5 - left - 60, (buttonWidth - gap) / 2 - 60);
        buttonPanel.moveChildView(bluetoothShadowImageView, left + gap + 10 + 7, params.getScale_Top() + 30 + 7, buttonWidth + 5 - left - 60, (buttonWidth - gap) / 2 - 60);
        // The calculation button starts below the settings row at 150 + 20 = 170 and takes the
        // rest of a 650-unit column, 650 - 170 = 480 units.
        left = 5;
        //设置CALCULATION按钮的位置和大小
        buttonPanel.moveChildView(calculationButton, left, (buttonWidth - gap) / 2 + gap, buttonWidth, 650 - (buttonWidth - gap) / 2 - gap);
        buttonPanel.moveChildView(calculationImageView, left, (buttonWidth - gap) / 2 + gap + 90, buttonWidth, 650 - (buttonWidth - gap) / 2 - gap - 280);
        buttonPanel.moveChildView(calculationShadowImageView, left + 9, (buttonWidth - gap) / 2 + gap + 90 + 9, buttonWidth, 650 - (buttonWidth - gap) / 2 - gap - 280);
        params = buttonPanel.getChildLayoutParams(calculationTitleTextView);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the autofit maximum is the design size in
        // pixels: text may shrink to fit but never grows past it.
        calculationTitleTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * scaleFactor);
        buttonPanel.moveChildView(calculationTitleTextView, left, params.getScale_Top(), buttonWidth, params.getScale_Height());
        // 设置三个小按钮的位置和大小

        params = buttonPanel.getChildLayoutParams(registerButton);
        // The narrow columns start one gap right of the calculation column: 5 + 320 + 20 = 345 in
        // the example.
        left = left + buttonWidth + gap;
        // From here buttonWidth is the narrow column width: a third of what margins and the
        // calculation column leave, (1659.6 - 70 - 320) / 3 ≈ 423 units in the example.
        buttonWidth = (int) ((buttonPanelWidth - 70 - buttonWidth) / 3.0f);
        buttonPanel.moveChildView(registerButton, left, params.getScale_Top(), buttonWidth, params.getScale_Height());

        params = buttonPanel.getChildLayoutParams(registerImageView);
        buttonPanel.moveChildView(registerImageView, left, params.getScale_Top(), buttonWidth, params.getScale_Height());
        // The shadow is the same image offset by 9 units here and by 12 in the right-hand columns.
        buttonPanel.moveChildView(registerShadowImageView, left + 9, params.getScale_Top() + 9, buttonWidth, params.getScale_Height());
        params = buttonPanel.getChildLayoutParams(registerTitleTextView);
        registerTitleTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * scaleFactor);
        buttonPanel.moveChildView(registerTitleTextView, left, params.getScale_Top(), buttonWidth, params.getScale_Height());


        // Password search shares the register column; only its own layout top and height are kept.
        params = buttonPanel.getChildLayoutParams(pwdSearchBtn);
        buttonPanel.moveChildView(pwdSearchBtn, left, params.getScale_Top(), buttonWidth, params.getScale_Height());

        params = buttonPanel.getChildLayoutParams(pwdSearchImageView);
        buttonPanel.moveChildView(pwdSearchImageView, left, params.getScale_Top(), buttonWidth, params.getScale_Height());
        buttonPanel.moveChildView(pwdSearchShadowImageView, left + 9, params.getScale_Top() + 9, buttonWidth, params.getScale_Height());
        params = buttonPanel.getChildLayoutParams(pwdSearchTitleTextView);
        pwdSearchTitleTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * scaleFactor);
        buttonPanel.moveChildView(pwdSearchTitleTextView, left, params.getScale_Top(), buttonWidth, params.getScale_Height());


        // User search column: 345 + 423 + 20 = 788 in the example.
        left = left + buttonWidth + gap;
        params = buttonPanel.getChildLayoutParams(searchUserButton);
        buttonPanel.moveChildView(searchUserButton, left, params.getScale_Top(), buttonWidth, params.getScale_Height());
        params = buttonPanel.getChildLayoutParams(searchUserImageView);
        buttonPanel.moveChildView(searchUserImageView, left, params.getScale_Top(), buttonWidth, params.getScale_Height());
        buttonPanel.moveChildView(searchUserShadowImageView, left + 12, params.getScale_Top() + 12, buttonWidth, params.getScale_Height());
        params = buttonPanel.getChildLayoutParams(searchUserTitleTextView);
        searchUserTitleTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * scaleFactor);
        buttonPanel.moveChildView(searchUserTitleTextView, left, params.getScale_Top(), buttonWidth, params.getScale_Height());

        // 设置大按钮的位置和大小,有三个，其实显示哪个看要求
        left = left + buttonWidth + gap;
        // The large slot takes whatever is left before a 5-unit right margin: 788 + 423 + 20 =
        // 1231, so 1659.6 - 1231 - 5 ≈ 423 units.
        buttonWidth = (int) (buttonPanelWidth - left - 5);
        params = buttonPanel.getChildLayoutParams(managePointButton);
        buttonPanel.moveChildView(managePointButton, left, params.getScale_Top(), buttonWidth, params.getScale_Height());
        // The three large buttons share one rectangle; the visibility code below decides which of
        // them shows.
        buttonPanel.moveChildView(otpSearchButton, left, params.getScale_Top(), buttonWidth, params.getScale_Height());
        buttonPanel.moveChildView(faceSearchButton, left, params.getScale_Top(), buttonWidth, params.getScale_Height());


        params = buttonPanel.getChildLayoutParams(managePointImageView);
        buttonPanel.moveChildView(managePointImageView, left, params.getScale_Top(), buttonWidth, params.getScale_Height());
        buttonPanel.moveChildView(managePointShadowImageView, left + 12, params.getScale_Top() + 12, buttonWidth, params.getScale_Height());
        buttonPanel.moveChildView(otpSearchImageView, left, params.getScale_Top(), buttonWidth, params.getScale_Height());
        buttonPanel.moveChildView(otpSearchShadowImageView, left + 12, params.getScale_Top() + 12, buttonWidth, params.getScale_Height());
        buttonPanel.moveChildView(faceSearchImageView, left, params.getScale_Top(), buttonWidth, params.getScale_Height());
        buttonPanel.moveChildView(faceSearchShadowImageView, left + 12, params.getScale_Top() + 12, buttonWidth, params.getScale_Height());
        params = buttonPanel.getChildLayoutParams(managePointTitleTextView);
        managePointTitleTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * scaleFactor);
        buttonPanel.moveChildView(managePointTitleTextView, left, params.getScale_Top(), buttonWidth, params.getScale_Height());
        // params still holds the manage-point title's layout, so the OTP and face titles get the
        // same maximum text size.
        otpSearchTitleTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * scaleFactor);
        buttonPanel.moveChildView(otpSearchTitleTextView, left, params.getScale_Top(), buttonWidth, params.getScale_Height());
        faceSearchTitleTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * scaleFactor);
        buttonPanel.moveChildView(faceSearchTitleTextView, left, params.getScale_Top(), buttonWidth, params.getScale_Height());

        // Everything in the large slot starts hidden, so the branches below set the visible set
        // from the saved type alone.
        managePointButton.setVisibility(View.GONE);
        managePointShadowImageView.setVisibility(View.GONE);
        managePointImageView.setVisibility(View.GONE);
        managePointTitleTextView.setVisibility(View.GONE);
        otpSearchButton.setVisibility(View.GONE);
        otpSearchShadowImageView.setVisibility(View.GONE);
        otpSearchImageView.setVisibility(View.GONE);
        otpSearchTitleTextView.setVisibility(View.GONE);
        faceSearchButton.setVisibility(View.GONE);
        faceSearchShadowImageView.setVisibility(View.GONE);
        faceSearchImageView.setVisibility(View.GONE);
        faceSearchTitleTextView.setVisibility(View.GONE);
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        String type = prefs.getString("type", "");
        // "Bio" moves the face-search set into the password-search rectangle and hides password
        // search; "Bio" also matches neither branch below, so the manage-point set shows in the
        // large slot too.
        if (type.equals("Bio")) {
            params = buttonPanel.getChildLayoutParams(pwdSearchBtn);
            buttonPanel.moveChildView(faceSearchButton, params.getScale_Left(), params.getScale_Top(), params.getScale_Width(), params.getScale_Height());
            params = buttonPanel.getChildLayoutParams(pwdSearchImageView);
            buttonPanel.moveChildView(faceSearchImageView, params.getScale_Left(), params.getScale_Top(), params.getScale_Width(), params.getScale_Height());
            buttonPanel.moveChildView(faceSearchShadowImageView, params.getScale_Left() + 9, params.getScale_Top() + 9, params.getScale_Width(), params.getScale_Height());
            params = buttonPanel.getChildLayoutParams(pwdSearchTitleTextView);
            faceSearchTitleTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * scaleFactor);
            buttonPanel.moveChildView(faceSearchTitleTextView, params.getScale_Left(), params.getScale_Top(), params.getScale_Width(), params.getScale_Height());

            pwdSearchBtn.setVisibility(View.GONE);
            pwdSearchShadowImageView.setVisibility(View.GONE);
            pwdSearchImageView.setVisibility(View.GONE);
            pwdSearchTitleTextView.setVisibility(View.GONE);
            faceSearchButton.setVisibility(View.VISIBLE);
            faceSearchShadowImageView.setVisibility(View.VISIBLE);
            faceSearchImageView.setVisibility(View.VISIBLE);
            faceSearchTitleTextView.setVisibility(View.VISIBLE);
        }
        // "NFC" shows the OTP set and "Face" the face set; any other value, including an unset
        // type, shows manage point.
        if (type.equals("NFC")) {
            otpSearchButton.setVisibility(View.VISIBLE);
            otpSearchShadowImageView.setVisibility(View.VISIBLE);
            otpSearchImageView.setVisibility(View.VISIBLE);
            otpSearchTitleTextView.setVisibility(View.VISIBLE);
        } else if (type.equals("Face")) {
            faceSearchButton.setVisibility(View.VISIBLE);
            faceSearchShadowImageView.setVisibility(View.VISIBLE);
            faceSearchImageView.setVisibility(View.VISIBLE);
            faceSearchTitleTextView.setVisibility(View.VISIBLE);
        } else {
            managePointButton.setVisibility(View.VISIBLE);
            managePointShadowImageView.setVisibility(View.VISIBLE);
            managePointImageView.setVisibility(View.VISIBLE);
            managePointTitleTextView.setVisibility(View.VISIBLE);
        }
    }


    void refreshTransactionListButton() {
        getTransactions();
    }

    /**
     * Loads the first page into the list, replacing its contents; with no cached shop it fetches
     * the shop instead, and that fetch's success calls back into this method.
     */
    void getTransactions() {
        Shop shop = Singleton.getInstance().getShop();
        if (shop == null) {
            updateShopSetting();
            return;
        }
        // 如果shop已经缓存过，就不用再从服务器获取了
        Call<TransactionsResponse> call = Singleton.serverAPI()
                .getTransactions("all", 0, 2,
                        "2016-01-01 00:00:00", "2100-01-01 00:00:00",
                        0, Math.min(20, shop.getMainTransactionListNum()), 0);
        // The page size is the smaller of 20 and the shop's list cap, so a cap of 5 asks for 5
        // rows; the offset and the final argument are 0 for a fresh start.
        call.enqueue(new Callback<TransactionsResponse>() {//不能让它卡在主线程中
            @Override
            public void onResponse(Call<TransactionsResponse> call, Response<TransactionsResponse> response) {
                // Retrofit on Android runs this callback on the main thread, so views are touched
                // directly; the spinner is cleared on every outcome.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    List<PointTransaction> transactions = response.body().transactions;
                    // The list is cleared only on success, so a failed refresh keeps the old
                    // cards.
                    adapter.clearData();
                    Shop shop = Singleton.getInstance().getShop();
                    if (shop != null && shop.getMachineNumHide()) {
                        for (PointTransaction transaction : transactions) {
                            transaction.setMachineNum(0);
                        }
                    }
                    adapter.setPagination(response.body().pagination);
                    adapter.loadNewData(transactions);
                    // One above the first row's index is kept for load-more requests; a first
                    // index of 1500 gives idLt 1501, and an empty page resets it to 0.
                    if (transactions.size() > 0) {
                        idLt = transactions.get(0).getTransactionIdx() + 1;
                    } else {//当size为0
                        idLt = 0;
                    }
                } else {
                    showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<TransactionsResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                showToast(getString(R.string.error_network));
            }
        });
    }

    /**
     * The listener is handed to PasswordActivity through a static setter, so it is set before the
     * screen starts; settings open only when the entered password matches the cached auth's.
     */
    void settingButton() {
        PasswordActivity.setListener(new PasswordActivity.OnPasswordListener() {
            @Override
            public void onPasswordInput(String pwd) {
                // compareTo returns 0 only for identical strings.
                if (pwd.compareTo(Singleton.getInstance().getAuth().getPassword()) == 0) {
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.password_not_correct));
                }
            }

            @Override
            public void onPasswordCanceled() {
            }
        });
        Intent intent = new Intent(this, PasswordActivity.class);
        intent.putExtra("title", "키 비밀번호");
        startActivity(intent);
    }


    /**
     * With the reader connected, asks it to capture and shows a waiting popup; the result comes
     * later through fingerPrintReceived, which hides the popup.
     */
    void managePointButton() {
        if (Singleton.bluetooth().isConnected()) {
            targetMode = TARGET_MODE_POINT;
            Singleton.bluetooth().captureFingerPrint();
            showFingerPrintPopupWindow();
        } else {
            showToast(getString(R.string.bluetooth_not_connected));
        }
    }

    /**
     * Reads a code through PasswordActivity, looks the user up by OTP on the server, and opens
     * PointManageActivity with the returned user.
     */
    void otpSearchButton() {
        PasswordActivity.setListener(new PasswordActivity.OnPasswordListener() {
            @Override
            public void onPasswordInput(String pwd) {
                showLoadingPopupWindow();
                Call<UserResponse> call = Singleton.serverAPI().getUserOTPCode(pwd);
                // 需要onResponse和onFailure两个方法
                call.enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        hideLoadingPopupWindow();
                        if (response.isSuccessful()) {
                            Intent intent = new Intent(MainActivity.this, PointManageActivity.class);
                            intent.putExtra("user", response.body().user);
                            startActivity(intent);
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
            }

            @Override
            public void onPasswordCanceled() {
            }
        });
        Intent intent = new Intent(this, PasswordActivity.class);
        intent.putExtra("title", "OTP 조회");
        startActivity(intent);
    }

    /**
     * The captured image comes back in onActivityResult under FaceCaptureActivity.REQUEST_CODE.
     */
    void faceSearchButton() {
        Intent intent = new Intent(this, FaceCaptureActivity.class);
        startActivityForResult(intent, FaceCaptureActivity.REQUEST_CODE);
    }

    /**
     * Asks for confirmation before opening a fixed web page in the browser, sizing the dialog text
     * like the other dialogs.
     */
    void goAdButton() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setPositiveButton("이동", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ad-portal.example"));
                startActivity(browserIntent);
            }
        });
        alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.setMessage("해당 페이지로 이동하시겠습니까?");
        final AlertDialog alertDialog = alert.show();
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setTextSize(25);
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextSize(20);
        button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setTextSize(20);
    }

    void adTextView() {
        goToAD();
    }

    void adImageView() {
        goToAD();
    }

    /**
     * The bounds check is needed because currentNotice is -1 between notice cycles and the list
     * can be replaced by a shorter one; notices without a URL do nothing.
     */
    void goToAD() {
        if (noticeList != null && noticeList.size() > currentNotice && currentNotice >= 0) {
            Notice notice = noticeList.get(currentNotice);
            String url = notice.getUrl();
            if (url != null && url.length() > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setPositiveButton("이동", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // url is effectively final, which lets the click listener capture it.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                });
                alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert.setMessage("해당 페이지로 이동하시겠습니까?");
                final AlertDialog alertDialog = alert.show();
                TextView textView = alertDialog.findViewById(android.R.id.message);
                textView.setTextSize(25);
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextSize(20);
                button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextSize(20);
            }
        }
    }

    void exitButton() {
        showExitDialog();
    }

    /**
     * Zero matches show a toast, exactly one opens PointManageActivity for that user, and more
     * than one opens UserSearchActivity with search mode "password" and the entered password; only
     * the first 20 matches are requested.
     */
    void pwdSearchBtn() {
        PasswordActivity.setListener(new PasswordActivity.OnPasswordListener() {
            @Override
            public void onPasswordInput(String pwd) {
                showLoadingPopupWindow();
                Call<UsersResponse> call = Singleton.serverAPI().getUsersPwd(pwd, 0, 20);
                call.enqueue(new Callback<UsersResponse>() {

                    @Override
                    public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                        hideLoadingPopupWindow();
                        if (response.isSuccessful()) {
                            if (response.body().users.size() == 0) {
                                showToast(getString(R.string.user_not_found));
                            } else if (response.body().users.size() == 1) {
                                Intent intent = new Intent(MainActivity.this, PointManageActivity.class);
                                intent.putExtra("user", response.body().users.get(0));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MainActivity.this, UserSearchActivity.class);
                                intent.putExtra("searchMode", "password");
                                intent.putExtra("pwd", pwd);
                                startActivity(intent);
                            }
                        } else {
                            showToast(Singleton.getErrorMessage(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<UsersResponse> call, Throwable t) {
                        hideLoadingPopupWindow();
                        showToast(getString(R.string.error_network));
                    }
                });
            }

            @Override
            public void onPasswordCanceled() {
            }
        });
        Intent intent = new Intent(this, PasswordActivity.class);
        intent.putExtra("title", "비밀번호 조회");
        startActivity(intent);
    }

    void searchUserButton() {
        Intent intent = new Intent(this, UserSearchActivity.class);
        startActivity(intent);
    }

    void calculationButton() {
        Intent intent = new Intent(this, CalculationActivity.class);
        startActivity(intent);
    }

    /**
     * Tries to connect the fingerprint reader before opening registration.
     */
    void registerButton() {
        checkFingerPrint();
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * No Bluetooth hardware shows a toast; Bluetooth off asks the system to enable it, with the
     * answer under request code 385; Bluetooth on opens the device picker.
     */
    void bluetoothButton() {
        if (Singleton.bluetooth().isBluetoothAvailable()) {
            if (Singleton.bluetooth().isBluetoothEnabled()) {
                showBluetoothDeviceList();
            } else {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 385);
            }
        } else {
            showToast(getString(R.string.bluetooth_not_supported));
        }
    }


    /**
     * The library's DeviceList screen takes its labels as extras; the chosen address comes back
     * under request code 384.
     */
    void showBluetoothDeviceList() {
        Intent intent = new Intent(getApplicationContext(), DeviceList.class);
        intent.putExtra("bluetooth_devices", "블루투스 디바이스");
        intent.putExtra("no_devices_found", "블루투스 디바이스를 찾을 수 없습니다.");
        intent.putExtra("scanning", "스캔중...");
        intent.putExtra("scan_for_devices", "디바이스 찾기");
        intent.putExtra("select_device", "연결할 디바이스를 선택해주세요.");

        startActivityForResult(intent, 384);
    }


    /**
     * Runs only for types other than "NFC" and "Face". It starts a connection when the reader is
     * idle, then sets the icon from the current state. A connection still in progress shows as
     * disconnected until onConnected reports it.
     */
    void checkFingerPrint() {

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        String type = pref.getString("type", "");
        if (!type.equals("NFC") && !type.equals("Face")) {
            try {
                // An idle reader is one neither connected, connecting nor discovering, so a second
                // attempt is never started on top of one underway.
                if (!Singleton.bluetooth().isConnected() && !Singleton.bluetooth().isConnecting() && !Singleton.bluetooth().isDiscovery()) {
                    try {
                        Singleton.bluetooth().connect();
                    } catch (Exception connectException) {
                        Log.e(TAG, "checkFingerPrint: " + connectException.getLocalizedMessage());
                    }
                }
                setFingerPrintConnected(Singleton.bluetooth().isConnected());
            } catch (Exception e) {
                Log.e(TAG, "checkFingerPrint: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Posts to the UI thread so Bluetooth callbacks on any thread can call it; connected picks the
     * "on" icon and blue background, otherwise the "off" icon and red.
     */
    public void setFingerPrintConnected(boolean fingerPrintConnected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // change the image
                bluetoothImageView.setImageResource(fingerPrintConnected ? R.drawable.ic_bluetooth_on : R.drawable.ic_bluetooth_off);
                bluetoothShadowImageView.setImageResource(fingerPrintConnected ? R.drawable.ic_bluetooth_on : R.drawable.ic_bluetooth_off);
                bluetoothButton.setBackground(getResources().getDrawable(fingerPrintConnected ? R.drawable.button_rounded_blue : R.drawable.button_rounded_red, null));
            }
        });
    }

    /**
     * Handles the device picker (384), the Bluetooth-enable request (385) and face capture; other
     * requests go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 384) {
            if (resultCode == RESULT_OK) {
                // The chosen address is saved under "fingerprint_device_address" before connect is
                // called.
                String address = data.getExtras().getString(BluetoothState.EXTRA_DEVICE_ADDRESS);
                SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("fingerprint_device_address", address);
                editor.apply();
                Singleton.bluetooth().connect();
            }
        } else if (requestCode == 385) {
            if (resultCode == RESULT_OK) {
                checkFingerPrint();
            }
        } else if (requestCode == FaceCaptureActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // face recognize
            showLoadingPopupWindow();
            // The image file is sent as a multipart part named "image", with the file's own name,
            // to the face lookup.
            String imagePath = data.getStringExtra("file_path");
            File imageFile = new File(imagePath);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), imageFile));
            Call<UserResponse> call = Singleton.serverAPI().getUserFace(body);
            call.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    hideLoadingPopupWindow();
                    if (response.isSuccessful()) {
                        Intent intent = new Intent(MainActivity.this, PointManageActivity.class);
                        intent.putExtra("user", response.body().user);
                        startActivity(intent);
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
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    String TAG = "MainActivity";

    /**
     * RFID reads go to rfidHandler, fingerprints to a server lookup and connection events to the
     * Bluetooth icon; enroll messages are ignored here.
     */
    void registerBtServiceListener() {
        Singleton.bluetooth().setListener(new BlueToothMessageListener() {
            @Override
            public void rfidReceived(String rfidData) {

                rfidHandler(rfidData);
            }

            @Override
            public void enrollReceived(String enrollData) {


            }

            @Override
            public void fingerPrintReceived(String fingerPrint) {
                // look up the user by fingerprint and open the view for the target mode

                Log.d(TAG, "fingerPrintReceived: " + fingerPrint);
                // An empty string counts as a failed scan: the popup closes and no server call is
                // made.
                if (fingerPrint.length() == 0) {
                    hideFingerPrintPopupWindow();
                    showToast(getString(R.string.fingerprint_failed));
                    targetMode = TARGET_MODE_POINT;
                    return;
                }
                // The screen opened depends on targetMode when the response arrives; success,
                // error and failure all reset it to point mode.
                Call<UserResponse> call = Singleton.serverAPI().getUserFingerPrint(fingerPrint);
                call.enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, final Response<UserResponse> response) {
                        hideFingerPrintPopupWindow();
                        if (response.isSuccessful()) {
                            if (targetMode == TARGET_MODE_POINT) {
                                final Intent intent = new Intent(MainActivity.this, PointManageActivity.class);
                                intent.putExtra("user", response.body().user);
                                startActivity(intent);
                            } else if (targetMode == TARGET_MODE_SHOWPOINT) {
                                Intent intent = new Intent(MainActivity.this, UserPointListActivity.class);
                                intent.putExtra("user", response.body().user);
                                startActivity(intent);
                            } else if (targetMode == TARGET_MODE_EDITUSER) {
                                Intent intent = new Intent(MainActivity.this, UserEditActivity.class);
                                intent.putExtra("user", response.body().user);
                                startActivity(intent);
                            }
                        } else {
                            showToast(Singleton.getErrorMessage(response));
                        }
                        targetMode = TARGET_MODE_POINT;
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        hideFingerPrintPopupWindow();
                        showToast(getString(R.string.error_network));
                        targetMode = TARGET_MODE_POINT;
                    }
                });
            }

            @Override
            public void onConnected() {
                setFingerPrintConnected(true);
            }

            @Override
            public void onDisconnected() {
                setFingerPrintConnected(false);
            }

            @Override
            public void onConnectionFailed(BluetoothDevice device) {
                setFingerPrintConnected(false);
            }
        });
    }

    /**
     * NFC reads carry either a phone number or an RFID; RFID goes to the same handler as Bluetooth
     * RFID reads.
     */
    void registerNFCListener() {
        nfcService.setListener(new NFCService.NFCServiceListener() {
            @Override
            public void phoneNumberReceived(String number) {
                // "NOPERMISSION" and "NONUMBER" are compared without case and get their own
                // messages instead of a lookup.
                if (number.equalsIgnoreCase("NOPERMISSION")) {
                    showToast(getString(R.string.error_number_permission));
                } else if (number.equalsIgnoreCase("NONUMBER")) {
                    showToast(getString(R.string.error_no_number));
                } else {
                    showLoadingPopupWindow();
                    // Same zero, one or many handling as password search, but the many case passes
                    // the number with search mode "phone".
                    Call<UsersResponse> call = Singleton.serverAPI().getUsersPhone(number, 0, 20);
                    call.enqueue(new Callback<UsersResponse>() {

                        @Override
                        public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                            hideLoadingPopupWindow();
                            if (response.isSuccessful()) {
                                if (response.body().users.size() == 0) {
                                    showToast(getString(R.string.user_not_found));
                                } else if (response.body().users.size() == 1) {
                                    Intent intent = new Intent(MainActivity.this, PointManageActivity.class);
                                    intent.putExtra("user", response.body().users.get(0));
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(MainActivity.this, UserSearchActivity.class);
                                    intent.putExtra("searchMode", "phone");
                                    intent.putExtra("phone", number);
                                    startActivity(intent);
                                }
                            } else {
                                showToast(Singleton.getErrorMessage(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<UsersResponse> call, Throwable t) {
                            hideLoadingPopupWindow();
                            showToast(getString(R.string.error_network));
                        }
                    });
                }
            }

            @Override
            public void rfidReceived(String rfid) {
                rfidHandler(rfid);
            }
        });
    }

    /**
     * Unlike a fingerprint match, a point-mode RFID match opens PointManageActivity with needsPwd
     * set; the loading and fingerprint popups are both hidden on every outcome.
     */
    void rfidHandler(String rfid) {
        // An empty tag means the read failed; targetMode is reset as in the other lookups.
        if (rfid.length() == 0) {
            showToast(getString(R.string.rfid_failed));
            targetMode = TARGET_MODE_POINT;
            return;
        }
        showLoadingPopupWindow();
        Call<UserResponse> call = Singleton.serverAPI().getUserRFID(rfid);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, final Response<UserResponse> response) {
                hideLoadingPopupWindow();
                hideFingerPrintPopupWindow();
                if (response.isSuccessful()) {
                    if (targetMode == TARGET_MODE_POINT) {
                        final Intent intent = new Intent(MainActivity.this, PointManageActivity.class);
                        intent.putExtra("user", response.body().user);
                        intent.putExtra("needsPwd", true);
                        startActivity(intent);
                    } else if (targetMode == TARGET_MODE_SHOWPOINT) {
                        Intent intent = new Intent(MainActivity.this, UserPointListActivity.class);
                        intent.putExtra("user", response.body().user);
                        startActivity(intent);
                    } else if (targetMode == TARGET_MODE_EDITUSER) {
                        Intent intent = new Intent(MainActivity.this, UserEditActivity.class);
                        intent.putExtra("user", response.body().user);
                        startActivity(intent);
                    }
                } else {
                    showToast(Singleton.getErrorMessage(response));
                }
                targetMode = TARGET_MODE_POINT;
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                hideLoadingPopupWindow();
                hideFingerPrintPopupWindow();
                showToast(getString(R.string.error_network));
                targetMode = TARGET_MODE_POINT;
            }
        });
    }

    /**
     * Set only while a load-more request is in flight and cleared in both of its callbacks.
     */
    private boolean isLoadingMore = false;
    //公告板
    int currentNotice = 0;
    /**
     * Seconds counted down by the timer; currentNotice above is the index on screen, with -1
     * meaning before the first notice.
     */
    int remainDuration = 0;
    int updateTime = 0;
    /**
     * Set by each first-page load and sent with every load-more request; 0 until a non-empty first
     * page arrives.
     */
    int idLt = 0;
    //图片加载
    RequestManager glideRequestManager = null;

    /**
     * Past the end, the index becomes -1 while remainDuration stays at or below zero, so the next
     * tick calls this again and shows notice 0. A list of three shows 0, 1 and 2, then 2 stays up
     * one extra tick before 0 returns.
     */
    void showNotice() {
        if (noticeList != null && noticeList.size() > 0) {
            currentNotice++;
            if (currentNotice >= 0 && currentNotice < noticeList.size()) {
                final Notice notice = noticeList.get(currentNotice);
                // The timer takes 5 off per tick, so a duration of 12 lasts three ticks: 7, 2,
                // then -3 moves on.
                remainDuration = notice.getDuration();
                // showNotice is called on the UI thread (the timer posts its ticks there), where
                // runOnUiThread runs the view changes at once.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A notice whose text is "image" is shown as a picture from its images;
                        // any other text is shown as it is.
                        if (notice.getNotice().equals("image")) {
                            adTextView.setVisibility(View.INVISIBLE);
                            adImageView.setVisibility(View.VISIBLE);
                            List<BannerImage> bannerImages = notice.getImages();
                            // The image tagged "top-banner" wins, otherwise the first one; with no
                            // images the image view is shown but nothing is loaded into it.
                            if (bannerImages.size() > 0) {
                                BannerImage topBannerImage = bannerImages.get(0);
                                for (BannerImage bannerImage : bannerImages) {
                                    if (bannerImage.getTag().equals("top-banner")) {
                                        topBannerImage = bannerImage;
                                        break;
                                    }
                                }
                                adImageView.setBackgroundColor(Color.TRANSPARENT);
                                if (glideRequestManager != null) {
                                    glideRequestManager.load(topBannerImage.getImage().getLarge()).into(adImageView);
                                }
                                Gson gson = new Gson();
                                // The content may be JSON with a "background_color" that replaces
                                // the transparent background; content that parses to null keeps it
                                // transparent.
                                JsonElement e = gson.fromJson(notice.getContent(), JsonElement.class);
                                if (e != null && !e.isJsonNull()) {
                                    JsonObject o = e.getAsJsonObject();
                                    if (o.has("background_color")) {
                                        adImageView.setBackgroundColor(Color.parseColor(o.get("background_color").getAsString()));
                                    }
                                }
                            }
                        } else {
                            adTextView.setVisibility(View.VISIBLE);
                            adImageView.setVisibility(View.INVISIBLE);
                            // "AD" notices use black text, all others an opaque red.
                            adTextView.setTextColor(notice.getNoticeType().equals("AD") ? Color.BLACK : 0xFFF6001D);
                            adTextView.setText(notice.getNotice());
                            // Selecting the view starts marquee scrolling when the layout uses
                            // marquee ellipsizing.
                            adTextView.setSelected(true);
                        }
                    }
                });
            } else {
                // After a full cycle the next fetch is pulled to at most two minutes away, so new
                // notices show up soon.
                if (updateTime > 2 * 60)
                    updateTime = 2 * 60;
                currentNotice = -1;
            }
        } else {
            // An empty or missing list also caps the wait before the next fetch at two minutes.
            if (updateTime > 2 * 60)
                updateTime = 2 * 60;
        }
    }

    List<Notice> noticeList;
    /**
     * Modes read by the fingerprint and RFID callbacks; onResume, managePointButton and every
     * lookup outcome set point mode.
     */
    static int TARGET_MODE_POINT = 1;
    static int TARGET_MODE_SHOWPOINT = 2;
    static int TARGET_MODE_EDITUSER = 3;
    int targetMode;

    /**
     * A success restarts the cycle: thirty minutes until the next fetch and index -1, so
     * showNotice starts at 0. A failure changes nothing, so the timer retries on its next tick.
     */
    void getNotices() {
        Call<NoticesResponse> call = Singleton.serverAPI().getNotices();
        call.enqueue(new Callback<NoticesResponse>() {

            @Override
            public void onResponse(Call<NoticesResponse> call, Response<NoticesResponse> response) {
                if (response.isSuccessful()) {
                    updateTime = 30 * 60;
                    currentNotice = -1;
                    noticeList = response.body().notices;
                    showNotice();
                }
            }

            @Override
            public void onFailure(Call<NoticesResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches and caches the shop, then reloads transactions and checks the validity period; on
     * error it closes the screen only when no shop was cached, so an earlier shop keeps it usable.
     */
    void updateShopSetting() {
        Call<ShopResponse> call = Singleton.serverAPI().getShop();
        call.enqueue(new Callback<ShopResponse>() {
            @Override
            public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                if (response.isSuccessful()) {
                    Singleton.getInstance().setShop(response.body().shop);
                    getTransactions();
                    checkRemainDays();
                } else {
                    showToast(Singleton.getErrorMessage(response));
                    if (Singleton.getInstance().getShop() == null) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopResponse> call, Throwable t) {
                showToast(getString(R.string.error_network));
                if (Singleton.getInstance().getShop() == null) {
                    finish();
                }
            }
        });
    }

    /**
     * Warns once each at fewer than 3, 2 and 1 whole days before the auth's valid date, remembered
     * in the "warning1" to "warning3" flags. A shorter warning also marks the longer ones as
     * shown, and more than 3 days clears all three flags.
     */
    void checkRemainDays() {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        try {
            // Long division truncates toward zero: 2.9 days left gives 2, the three-day branch,
            // and 10 hours past the date gives 0, the one-day branch.
            long diff = (Singleton.getInstance().getAuth().getValidDate().getTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24);//ms换算成天
            if (diff < 1 && pref.getInt("warning1", 0) == 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert.setMessage("유효기간이 하루 남았습니다.\n유효기간이 만료된 후에는 사용이 불가하오니 관리자 사이트 혹은 설정에서 유효기간을 연장해주시기 바랍니다.");
                final AlertDialog alertDialog = alert.show();
                TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                textView.setTextSize(25);
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextSize(20);
                button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextSize(20);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("warning1", 1);
                editor.putInt("warning2", 1);
                editor.putInt("warning3", 1);
                editor.apply();
            } else if (diff < 2 && pref.getInt("warning2", 0) == 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert.setMessage("유효기간이 이틀 남았습니다.\n유효기간이 만료된 후에는 사용이 불가하오니 관리자 사이트 혹은 설정에서 유효기간을 연장해주시기 바랍니다.");
                final AlertDialog alertDialog = alert.show();
                TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                textView.setTextSize(25);
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextSize(20);
                button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextSize(20);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("warning2", 1);
                editor.putInt("warning3", 1);
                editor.apply();
            } else if (diff < 3 && pref.getInt("warning3", 0) == 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert.setMessage("유효기간이 삼일 남았습니다.\n유효기간이 만료된 후에는 사용이 불가하오니 관리자 사이트 혹은 설정에서 유효기간을 연장해주시기 바랍니다.");
                final AlertDialog alertDialog = alert.show();
                TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                textView.setTextSize(25);
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextSize(20);
                button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextSize(20);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("warning3", 1);
                editor.apply();
            } else if (diff > 3) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("warning1", 0);
                editor.putInt("warning2", 0);
                editor.putInt("warning3", 0);
                editor.apply();
            }
        } catch (Exception e) {
            // Any exception, such as a missing auth or valid date, is only printed, so the shop
            // load still finishes.
            e.printStackTrace();
        }
    }
}
