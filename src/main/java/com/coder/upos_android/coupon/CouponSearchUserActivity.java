/*
 * Screen for finding a member by typed name or phone digits, by RFID card or by fingerprint,
 * listing matches in a paged list and then opening the point list, edit, coupon select or coupon
 * purchase screen for the chosen member. Typed searches go through searchButton to getUsers for
 * the first 20 rows, and scrolling to the end calls loadMore to append the next 20 from the
 * current count. Row buttons store targetUser and targetMode and start a fingerprint capture. The
 * Bluetooth listener registered in onResume then either identifies the member or verifies the
 * stored one, opens the next screen and finishes this one. targetMode returns to search after
 * every reader result and on each resume, and the listener is removed again in onPause.
 */
package com.coder.upos_android.coupon;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.coder.upos_android.R;
import com.coder.upos_android.UserEditActivity;
import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityCouponSearchUserBinding;
import com.coder.upos_android.model.Pagination;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;
import com.coder.upos_android.response.FingerCheckResponse;
import com.coder.upos_android.response.UserResponse;
import com.coder.upos_android.response.UsersResponse;
import com.coder.upos_android.service.BlueToothMessageListener;
import com.coder.upos_android.service.UposServerAPI;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * showToast and the loading and fingerprint popup methods are not defined here and come from the
 * base activity.
 */
public class CouponSearchUserActivity extends UposBaseAppCompatActivity {
    private ActivityCouponSearchUserBinding binding;

    /**
     * Target modes decide what a fingerprint result does: SEARCH lists the identified member, and
     * the other modes open a follow-up screen for the member.
     */
    static int TARGET_MODE_SEARCH = 1;
    static int TARGET_MODE_POINTLIST = 2;
    static int TARGET_MODE_EDITUSER = 3;
    static int TARGET_MODE_GETCOUPON = 4;
    static int TARGET_MODE_BUYCOUPON = 5;
    /**
     * Set by the row buttons and by the "finger" launch extra, and reset to TARGET_MODE_SEARCH in
     * onResume and after every card or fingerprint reply, so a stale mode never applies to the
     * next read.
     */
    int targetMode;
    UposServerAPI serverAPI;
    /**
     * The row picked before a fingerprint check; while it is null and the mode is not SEARCH, the
     * fingerprint identifies the member instead of being checked against one.
     */
    User targetUser;
    /**
     * Snapshot of the text at the last accepted search; loadMore reuses it so later pages match
     * the first page even if the field has been edited since.
     */
    private String searchStr = "";
    /**
     * Chosen once from the "searchMode" intent extra; NAME and NORMAL both query getUsers, PHONE
     * queries getUsersPhone and needs at least 4 characters.
     */
    static int SEARCH_MODE_NORMAL = 1;
    static int SEARCH_MODE_NAME = 2;
    static int SEARCH_MODE_PHONE = 3;
    private int searchMode = SEARCH_MODE_NORMAL;
    /**
     * Blocks further page requests while one is in flight, because onScrolled fires many times
     * during one scroll; cleared on both reply and failure.
     */
    private boolean isLoadingMore = false;
    /**
     * The last list request sent; a page that arrives after a newer request is dropped.
     */
    private Call<UsersResponse> currentCall;

    /**
     * Holds the rows and the last Pagination, whose total loadMore compares against the loaded
     * count.
     */
    CouponUserListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityCouponSearchUserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // When the activity is shown as a dialog, a touch outside it does not close it.
        setFinishOnTouchOutside(false);

        serverAPI = Singleton.serverAPI();
        // afterViews touches binding, so it must run after the layout is inflated and set.
        afterViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mode 재설정
        targetMode = TARGET_MODE_SEARCH;

        // Bluetooth 리스너 등록
        registerBtServiceListener();

        // 다시 복귀했을 때 띄워지도록
        if(binding.searchEditText.getText().length() > 0) {
            // Re-runs the query for text still in the field; text below the minimum length only
            // produces searchButton's toast.
            searchButton();
        }
        else {
            // With an empty field the list is cleared rather than showing rows from before.
            adapter.clearData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener stops card and fingerprint readings from reaching this screen
        // while it is paused; onResume installs it again.
        Singleton.bluetooth().setListener(null);
    }

    private void afterViews() {
        // 해상도를 구한다.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Only size.x is used, to scale the list tiles further down.
        display.getSize(size);

        adapter = new CouponUserListViewAdapter(this);

        binding.userRecycleView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.userRecycleView.setLayoutManager(layoutManager);

        // 새로고침
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; it does not reload any data.
                binding.swipeRefreshLayout.setRefreshing(false);
            }
        });

        // 아래로 스크롤시 로딩
        binding.userRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // It is -1 while the list is empty, which the ">= 0" check below excludes.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // Triggers when the last item is on screen. For example 8 visible rows from
                // position 12 with 20 items gives 8 + 12 = 20 >= 20, so loadMore(20, 12) runs.
                if (!isLoadingMore && (visibleItemCount + firstVisiblePosition) >= totalItemCount && firstVisiblePosition >= 0) {
                    loadMore(totalItemCount, firstVisiblePosition);
                }
            }
        });

        // Adapter 이벤트 설정
        adapter.setClickListener(new CouponUserListViewAdapter.OnUserItemClickListener() {
            @Override
            public void onUserEditClick(User user) {
                // Edit, point list and get-coupon actions all require a fingerprint check of this
                // member before leaving; the match is done in fingerPrintReceived.
                targetMode = TARGET_MODE_EDITUSER;
                targetUser = user;
                fingerPrintButton();
            }
            @Override
            public void onUserShowPointClick(User user) {
                targetMode = TARGET_MODE_POINTLIST;
                targetUser = user;
                fingerPrintButton();
            }

            @Override
            public void onUserPointManageClick(User user) {

                targetMode = TARGET_MODE_GETCOUPON;
                targetUser = user;
                fingerPrintButton();
            }

            @Override
            public void onUserBuyCouponClick(User user) {
                // Buying a coupon skips the fingerprint check and opens the purchase screen at
                // once, closing this screen.
                targetMode = TARGET_MODE_BUYCOUPON;
                targetUser = user;
                Intent intent = new Intent(CouponSearchUserActivity.this, CouponPurchaseActivity.class);
                intent.putExtra("user", targetUser);
                startActivity(intent);
                finish();
            }
        });
        // 타일 크기를 화면 해상도(가로 1920 기준)에 맞춤
        adapter.setRatio(size.x / 1920.0f);
        binding.userRecycleView.setAdapter(adapter);

        binding.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchButton();
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still happens after the search starts.
                return false;
            }
        });

        // 가져온 searchMode에 따라 hint 설정 (기본은 아무 데이터나 넣음. -> 카드, 지문)
        Intent intent = new Intent(getIntent());
        String mode = intent.getStringExtra("searchMode");
        // Missing or unrecognised extras leave the default mode with no hint change.
        searchMode = SEARCH_MODE_NORMAL;
        if(mode != null) {
            if (mode.equals("name")) {
                searchMode = SEARCH_MODE_NAME;
                binding.searchEditText.setHint("이름, 초성으로 검색하세요.");
            } else if (mode.equals("phone")) {
                searchMode = SEARCH_MODE_PHONE;
                binding.searchEditText.setHint("전화번호 뒤 네자리로 검색하세요.");
                binding.searchEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (mode.equals("finger")) { // 바로 지문인식 시작
                // "finger" launches start a capture after 500 ms; with targetMode "POINTLIST" the
                // match opens the point list, otherwise the mode stays SEARCH and the member is
                // only listed. targetUser is null here, so the point-list case identifies the
                // member rather than verifying one.
                if( intent.getStringExtra("targetMode") != null && intent.getStringExtra("targetMode").equals("POINTLIST")) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    targetMode = TARGET_MODE_POINTLIST;
                                    fingerPrintButton();
                                }
                            });
                        }
                    }, 500);
                }
                else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fingerPrintButton();
                                }
                            });
                        }
                    }, 500);
                }
            }
        }
        setupClickListeners();
    }
    private void setupClickListeners() {
        binding.searchButton.setOnClickListener(v -> searchButton());
        binding.closeButton.setOnClickListener(v -> closeButton());
        binding.fingerPrintButton.setOnClickListener(v -> fingerPrintButton());
    }
    void loadMore(int itemsCount, int firstVisiblePosition) {
        // Requests the next page only while the server total exceeds the loaded count. With a
        // total of 45 it fetches offset 20 and then offset 40, each with limit 20, and does
        // nothing once 45 rows are loaded.
        if(adapter.getPagination().getTotal() > itemsCount) { // 추가 로딩
            isLoadingMore = true;

            Call<UsersResponse> call = null;
            if(searchMode == SEARCH_MODE_NAME)
                call = Singleton.serverAPI().getUsers(searchStr, itemsCount, 20);
            else if(searchMode == SEARCH_MODE_PHONE)
                call = Singleton.serverAPI().getUsersPhone(searchStr, itemsCount, 20);
            else
                call = Singleton.serverAPI().getUsers(searchStr, itemsCount, 20);

            // Recording the call lets onResponse tell whether a newer list request has been sent
            // since.
            currentCall = call;
            call.enqueue(new Callback<UsersResponse>() {
                @Override
                public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                    // The guard is cleared before the staleness check, so a dropped page still
                    // allows later loads.
                    isLoadingMore = false;
                    if (call != currentCall) return;
                    if (response.isSuccessful()) {
                        // Appending before replacing the pagination means the next total
                        // comparison uses the newest server total together with the grown item
                        // count.
                        adapter.appendDataList(response.body().users);
                        adapter.setPagination(response.body().pagination);
                    }
                    else {
                        showToast(Singleton.getErrorMessage(response));
                    }

                }

                @Override
                public void onFailure(Call<UsersResponse> call, Throwable t) {
                    showToast(getString(R.string.error_network));
                    binding.swipeRefreshLayout.setRefreshing(false);
                    isLoadingMore = false;
                }
            });
        }
    }
    void searchButton() {
        // Captured here so loadMore keeps querying the same term.
        searchStr = binding.searchEditText.getText().toString();

        if(searchMode == SEARCH_MODE_PHONE) {
            // Phone searches need the last four digits, and other modes need two characters, so
            // "ab" is accepted while "a" only shows a toast.
            if(searchStr.length() < 4) {
                showToast("전화번호 뒤 네자리를 입력해주세요");
                return;
            }
        }
        else {
            if (searchStr.length() < 2) {
                showToast("검색어를 2글자 이상 입력해주세요");
                return;
            }
        }

        getUsers();
    }
    void closeButton() {
        finish();
    }
    void fingerPrintButton() {
        // Without a connected reader only a toast is shown and no capture is requested.
        if (Singleton.bluetooth().isConnected()) {
            // 키보드 닫기
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.searchEditText.getWindowToken(), 0);

            // The capture result arrives later through fingerPrintReceived in the listener set up
            // by registerBtServiceListener.
            Singleton.bluetooth().captureFingerPrint();
            showFingerPrintPopupWindow();
        } else {
            showToast(getString(R.string.bluetooth_not_connected));
        }
    }

    void getUsers() {
        // The loading popup is hidden in both the response and failure callbacks.
        showLoadingPopupWindow();
        Call<UsersResponse> call = null;
        if(searchMode == SEARCH_MODE_NAME)
            call = Singleton.serverAPI().getUsers(searchStr, 0, 20);
        else if(searchMode == SEARCH_MODE_PHONE)
            call = Singleton.serverAPI().getUsersPhone(searchStr, 0, 20);
        else
            call = Singleton.serverAPI().getUsers(searchStr, 0, 20);

        // Replacing currentCall makes loadMore drop any page from an earlier search that arrives
        // after this request.
        currentCall = call;
        call.enqueue(new Callback<UsersResponse>() {
            @Override
            public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                binding.swipeRefreshLayout.setRefreshing(false);
                // Any exception while hiding the popup is swallowed so the result is still
                // applied.
                try {
                    hideLoadingPopupWindow();
                } catch (Exception e) {

                }

                if (response.isSuccessful()) {
                    // The new pagination and rows replace the old ones entirely, restarting paging
                    // from this first page.
                    adapter.setPagination(response.body().pagination);
                    adapter.loadNewData(response.body().users);

                    // 키보드 닫기
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(binding.searchEditText.getWindowToken(), 0);
                }
                else {
                    showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<UsersResponse> call, Throwable t) {
                binding.swipeRefreshLayout.setRefreshing(false);
                hideLoadingPopupWindow();
                showToast(getString(R.string.error_network));
            }
        });
    }
    void registerBtServiceListener() {
        Singleton.bluetooth().setListener(new BlueToothMessageListener() {
            @Override
            public void rfidReceived(String rfid) {
                // An empty string marks a failed read; it is reported and the mode is reset.
                if (rfid.length() == 0) {
                    showToast(getString(R.string.rfid_failed));
                    targetMode = TARGET_MODE_SEARCH;
                }
                else {
                    // Card reads only search while in SEARCH mode; in other modes a card read is
                    // ignored and the pending fingerprint flow is left untouched.
                    if(targetMode == TARGET_MODE_SEARCH) {
                        showLoadingPopupWindow();
                        Call<UserResponse> call = Singleton.serverAPI().getUserRFID(rfid);
                        call.enqueue(new Callback<UserResponse>() {
                            @Override
                            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                                hideLoadingPopupWindow();
                                if (response.isSuccessful()) {
                                    List<User> userList = new ArrayList<>();
                                    userList.add(response.body().user);
                                    // The single matched member replaces the whole list together
                                    // with a fixed one-entry pagination.
                                    adapter.loadNewData(userList);
                                    adapter.setPagination(new Pagination(0, 1, 1));
                                } else {
                                    showToast(Singleton.getErrorMessage(response));
                                }

                                // Reset after every reply so the next read starts from search
                                // mode.
                                targetMode = TARGET_MODE_SEARCH;
                            }

                            @Override
                            public void onFailure(Call<UserResponse> call, Throwable t) {
                                hideLoadingPopupWindow();
                                showToast(getString(R.string.error_network));
                                targetMode = TARGET_MODE_SEARCH;
                            }
                        });
                    }
                }
            }

            @Override
            public void enrollReceived(String fingerData) {

            }

            @Override
            public void fingerPrintReceived(String fingerData){
                // An empty fingerprint string means the capture failed; the popup is closed and
                // the mode is reset.
                if (fingerData.length() == 0) {
                    hideFingerPrintPopupWindow();
                    showToast(getString(R.string.fingerprint_failed));
                    targetMode = TARGET_MODE_SEARCH;
                }
                else {
                    // 일반적 finger의 targetMode는 찾는 mode인 상태이다.
                    if(targetMode == TARGET_MODE_SEARCH) {
                        // In SEARCH mode the fingerprint identifies a member, who then replaces
                        // the list, as a card read does.
                        Call<UserResponse> call = Singleton.serverAPI().getUserFingerPrint(fingerData);
                        call.enqueue(new Callback<UserResponse>() {
                            @Override
                            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                                hideFingerPrintPopupWindow();
                                if (response.isSuccessful()) {
                                    List<User> userList = new ArrayList<>();
                                    userList.add(response.body().user);
                                    adapter.loadNewData(userList);
                                    adapter.setPagination(new Pagination(0, 1, 1));
                                } else {
                                    showToast(Singleton.getErrorMessage(response));
                                }

                                targetMode = TARGET_MODE_SEARCH;
                            }

                            @Override
                            public void onFailure(Call<UserResponse> call, Throwable t) {
                                hideFingerPrintPopupWindow();
                                showToast(getString(R.string.error_network));
                                targetMode = TARGET_MODE_SEARCH;
                            }
                        });
                    }
                    // 회원을 선택하지 않은 경우, 지문으로 회원을 조회한다.
                    else if(targetUser == null){
                        // A target mode without a chosen row, such as the "finger" launch with
                        // POINTLIST, first identifies the member by fingerprint and then routes on
                        // the mode.
                        Call<UserResponse> call = Singleton.serverAPI().getUserFingerPrint(fingerData);
                        call.enqueue(new Callback<UserResponse>() {
                            @Override
                            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                                hideFingerPrintPopupWindow();
                                if (response.isSuccessful()) {
                                    targetUser = response.body().user;
                                    // Each matching mode opens its screen with the found member
                                    // and finishes this one; SEARCH cannot reach this branch, so a
                                    // found member always leaves the screen here.
                                    if(targetMode == TARGET_MODE_POINTLIST) {
                                        Intent intent = new Intent(CouponSearchUserActivity.this, CouponUserActivity.class);
                                        intent.putExtra("user", targetUser);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else if(targetMode == TARGET_MODE_EDITUSER) {
                                        Intent intent = new Intent(CouponSearchUserActivity.this, UserEditActivity.class);
                                        intent.putExtra("user", targetUser);
                                        // The edit screen receives "activation_enabled" as false
                                        // in both the identify and verify paths.
                                        intent.putExtra("activation_enabled", false);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else if(targetMode == TARGET_MODE_GETCOUPON) {
                                        Intent intent = new Intent(CouponSearchUserActivity.this, CouponSelectActivity.class);
                                        intent.putExtra("user", targetUser);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else if(targetMode == TARGET_MODE_BUYCOUPON) {
                                        Intent intent = new Intent(CouponSearchUserActivity.this, CouponPurchaseActivity.class);
                                        intent.putExtra("user", targetUser);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    showToast(Singleton.getErrorMessage(response));
                                }

                                // Reached after success and server errors alike, so a rejected
                                // lookup leaves the screen back in search mode.
                                targetMode = TARGET_MODE_SEARCH;
                            }

                            @Override
                            public void onFailure(Call<UserResponse> call, Throwable t) {
                                hideFingerPrintPopupWindow();
                                showToast(getString(R.string.error_network));
                                targetMode = TARGET_MODE_SEARCH;
                            }
                        });
                    }
                    // 편집, 포인트적립 등에서 회원을 선택하고, 지문인식을 눌러 이쪽으로 진입한 경우.
                    else {
                        // A row was chosen, so the server checks whether this fingerprint belongs
                        // to that member's index instead of searching all members.
                        Call<FingerCheckResponse> call = Singleton.serverAPI().getFingerCheck(targetUser.getUserIdx(), fingerData);
                        call.enqueue(new Callback<FingerCheckResponse>() {
                            @Override
                            public void onResponse(final Call<FingerCheckResponse> call, final Response<FingerCheckResponse> response) {
                                hideFingerPrintPopupWindow();
                                if (response.isSuccessful()) {
                                    // Only a true result continues to the next screen; false shows
                                    // a mismatch toast and the user must press a row button again.
                                    if(response.body().result) {
                                        if(targetMode == TARGET_MODE_POINTLIST) {
                                            Intent intent = new Intent(CouponSearchUserActivity.this, CouponUserActivity.class);
                                            intent.putExtra("user", targetUser);
                                            startActivity(intent);
                                            finish();
                                        }
                                        else if(targetMode == TARGET_MODE_EDITUSER) {
                                            Intent intent = new Intent(CouponSearchUserActivity.this, UserEditActivity.class);
                                            intent.putExtra("user", targetUser);
                                            intent.putExtra("activation_enabled", false);
                                            startActivity(intent);
                                            finish();
                                        }
                                        else if(targetMode == TARGET_MODE_GETCOUPON) {
                                            Intent intent = new Intent(CouponSearchUserActivity.this, CouponSelectActivity.class);
                                            intent.putExtra("user", targetUser);
                                            startActivity(intent);
                                            finish();
                                        }
                                        else if(targetMode == TARGET_MODE_BUYCOUPON) {
                                            Intent intent = new Intent(CouponSearchUserActivity.this, CouponPurchaseActivity.class);
                                            intent.putExtra("user", targetUser);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                    else { // result값이 false가 넘어오면 아래.
                                        showToast("지문이 일치하지 않습니다");
                                    }
                                } else {
                                    showToast(Singleton.getErrorMessage(response));
                                }

                                // The mode is reset whether the check passed or not; after a
                                // successful route the activity is already finishing.
                                targetMode = TARGET_MODE_SEARCH;
                            }

                            @Override
                            public void onFailure(Call<FingerCheckResponse> call, Throwable t) {
                                hideFingerPrintPopupWindow();
                                showToast(getString(R.string.error_network));
                                targetMode = TARGET_MODE_SEARCH;
                            }
                        });

                    }
                }
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnectionFailed(BluetoothDevice device) {

            }
        });
    }
    @Override
    protected void onDestroy() {
        // Dismisses a loading popup that is still showing from a request that had not answered
        // when the screen closed.
        hideLoadingPopupWindow();
        super.onDestroy();
    }
}
