/*
 * Screen for finding members and opening their edit, point history or point management screens.
 * List searches go to the server API in one of three modes: typed text, password or phone number.
 * The mode is set from the launching intent, the search box or an NFC phone read. A card read over
 * Bluetooth or NFC, or a Bluetooth fingerprint, fetches a single member instead. Results fill the
 * adapter 20 at a time, and scrolling to the end fetches the next page at the current item count.
 * The fields searchMode, searchStr and needsPwd are shared by all these paths and read later by
 * loadMoreData and the point-management click.
 */
package com.coder.upos_android;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityUserSearchBinding;
import com.coder.upos_android.model.Pagination;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;
import com.coder.upos_android.response.UserResponse;
import com.coder.upos_android.response.UsersResponse;
import com.coder.upos_android.service.BlueToothMessageListener;
import com.coder.upos_android.service.NFCService;
import com.coder.upos_android.service.UposServerAPI;
import com.coder.upos_android.ui.adapter.UserListViewAdapter;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Bluetooth listener is registered on every resume and cleared on pause. The NFC listener is
 * set once in onCreate, and the NFC service is only resumed and paused with the activity.
 */
public class UserSearchActivity extends UposBaseAppCompatActivity {

    /**
     * The codes are only ever compared with ==, so they act as three distinct values, not as
     * combinable bit flags.
     */
    static int SEARCH_MODE_NORMAL = 0b00000001;
    static int SEARCH_MODE_PASSWORD = 0b00000010;
    static int SEARCH_MODE_PHONE = 0b00000011;
    String TAG = "UserSearchActivity";
    UposServerAPI serverAPI;
    UserListViewAdapter adapter;
    private ActivityUserSearchBinding binding;
    /**
     * Query used by both getUsers and loadMoreData; it has to stay the query of the list on screen
     * so that later pages match the first one.
     */
    private String searchStr = "";
    /**
     * Starts true, so an activity launched without a searchMode extra asks for the password in
     * point management.
     */
    private boolean needsPwd = true;
    private int searchMode = SEARCH_MODE_NORMAL;
    NFCService nfcService;
    /**
     * Guards the scroll listener: set before a page request and cleared in both callbacks, so
     * repeated scroll events while a page is in flight do not request the same offset twice.
     */
    private boolean isLoadingMore = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        serverAPI = Singleton.serverAPI();
        // The NFC listener is set once here; onResume and onPause only resume and pause the
        // service.
        nfcService = new NFCService(this);
        registerNFCListener();
        afterViews();
    }

    @Override
    protected void onResume() {
        nfcService.onResume();
        super.onResume();
        // Registered again on every resume because onPause clears it, so Bluetooth card and
        // fingerprint reads reach this screen only while it is in front.
        registerBtServiceListener();
        // Coming back from an edit or point screen reruns the typed search, which resets
        // searchMode to normal and needsPwd to true. With an empty box the list is cleared, even
        // results found by password, phone, card or fingerprint. A search posted from afterViews
        // still runs after this first clear.
        if (binding.searchEditText.getText().length() > 0) {
            searchButton();
        } else {
            adapter.clearData();
        }
    }

    @Override
    protected void onPause() {
        nfcService.onPause();
        super.onPause();
        // Clearing the listener stops Bluetooth card and fingerprint events from calling into a
        // paused screen.
        Singleton.bluetooth().setListener(null);
    }

    private void afterViews() {
        adapter = new UserListViewAdapter(this);

        // Screen width in pixels, used only for the adapter's scale ratio below.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        binding.userRecycleView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.userRecycleView.setLayoutManager(layoutManager);

        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears the query but keeps the current searchMode. In normal mode
                // that lists every member, so point management asks the password again.
                searchStr = "";
                needsPwd = searchMode == SEARCH_MODE_NORMAL;
                getUsers();
            }
        });

        binding.userRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads more only once the last item is visible and the server's total exceeds
                // what is loaded. For example, 20 loaded of a total of 45 with item 19 visible
                // gives 20 <= 20 and 45 > 20, so offset 20 is requested.
                if (layoutManager != null && !isLoadingMore) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    if (totalItemCount <= (lastVisibleItem + 1)) {
                        if (adapter.getPagination().getTotal() > totalItemCount) {
                            isLoadingMore = true;
                            // The item count doubles as the server offset for the next 20 members.
                            loadMoreData(totalItemCount);
                        }
                    }
                }
            }
        });


        adapter.setClickListener(new UserListViewAdapter.OnUserItemClickListener() {
            @Override
            public void onUserEditClick(User user) {
                Intent intent = new Intent(UserSearchActivity.this, UserEditActivity.class);
                intent.putExtra("user", user);
                startActivity(intent);
            }

            @Override
            public void onUserShowPointClick(User user) {
                Intent intent = new Intent(UserSearchActivity.this, UserPointListActivity.class);
                intent.putExtra("user", user);
                startActivity(intent);
            }

            @Override
            public void onUserPointManageClick(User user) {
                Intent intent = new Intent(UserSearchActivity.this, PointManageActivity.class);
                intent.putExtra("user", user);
                // needsPwd is false when the user was found by password, phone or fingerprint, and
                // true after a typed search, a card or a refresh of the full list.
                intent.putExtra("needsPwd", needsPwd);
                startActivity(intent);
            }
        });

        // Items are scaled against a 1920-pixel-wide layout; a 1280-pixel display gives a ratio of
        // about 0.667.
        adapter.setRatio(size.x / 1920.0f);
        binding.userRecycleView.setAdapter(adapter);

        binding.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchButton();
                // Returning false leaves the editor action's default handling in place after the
                // search starts.
                return false;
            }
        });

        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        String type = sharedPreferences.getString("type", "");
        // For the NFC and Face device types the fingerprint button is hidden and the search box is
        // widened to 1580 scale units. The search button and its label move to 1595 to take the
        // freed space.
        if (type.equals("NFC") || type.equals("Face")) {
            ScalableLayout.LayoutParams param = binding.searchPanel.getChildLayoutParams(binding.searchEditText);
            binding.searchPanel.moveChildView(binding.searchEditText, param.getScale_Left(), param.getScale_Top(), 1580, param.getScale_Height());

            param = binding.searchPanel.getChildLayoutParams(binding.searchButton);
            binding.searchPanel.moveChildView(binding.searchButton, 1595, param.getScale_Top(), param.getScale_Width(), param.getScale_Height());

            param = binding.searchPanel.getChildLayoutParams(binding.searchTextView);
            binding.searchPanel.moveChildView(binding.searchTextView, 1595, param.getScale_Top(), param.getScale_Width(), param.getScale_Height());

            binding.fingerPrintButton.setVisibility(View.GONE);
        }

        // A missing or unknown searchMode keeps normal mode with an empty query, and nothing is
        // fetched until the user searches or refreshes.
        Intent intent = new Intent(getIntent());
        String mode = intent.getStringExtra("searchMode");
        this.searchMode = SEARCH_MODE_NORMAL;
        if (mode != null) {
            // A password or phone lookup identifies the member, so point management skips the
            // password. A missing pwd or phone extra sets the mode but starts no request.
            if (mode.equals("password")) {
                this.searchMode = SEARCH_MODE_PASSWORD;
                this.needsPwd = false;
                String pwd = intent.getStringExtra("pwd");
                if (pwd != null) {
                    this.searchStr = pwd;
                    // Posting defers the first request until the list view runs its queued work,
                    // which comes after onResume has cleared the adapter.
                    binding.userRecycleView.post(new Runnable() {
                        @Override
                        public void run() {
                            getUsers();
                        }
                    });
                }
            } else if (mode.equals("phone")) {
                this.searchMode = SEARCH_MODE_PHONE;
                this.needsPwd = false;
                String phone = intent.getStringExtra("phone");
                if (phone != null) {
                    this.searchStr = phone;
                    binding.userRecycleView.post(new Runnable() {
                        @Override
                        public void run() {
                            getUsers();
                        }
                    });
                }
            }
        }

        binding.searchButton.setOnClickListener(v -> searchButton());
        binding.closeButton.setOnClickListener(v -> closeButton());
        binding.fingerPrintButton.setOnClickListener(v -> fingerPrintButton());
    }

    /**
     * Requests the next 20 members from offset itemCount with the same mode and query as the list
     * on screen, and appends them. Unlike getUsers it shows no loading popup. It resets
     * isLoadingMore on success, server error and network failure alike.
     */
    private void loadMoreData(int itemCount) {

        Call<UsersResponse> response;
        if (this.searchMode == SEARCH_MODE_PASSWORD) {
            response = Singleton.serverAPI().getUsersPwd(searchStr, itemCount, 20);
        } else if (this.searchMode == SEARCH_MODE_PHONE) {
            response = Singleton.serverAPI().getUsersPhone(searchStr, itemCount, 20);
        } else {
            response = Singleton.serverAPI().getUsers(searchStr, itemCount, 20);
        }

        response.enqueue(new Callback<UsersResponse>() {
            @Override
            public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                binding.swipeRefreshLayout.setRefreshing(false);
                isLoadingMore = false;
                if (response.isSuccessful()) {
                    adapter.appendDataList(response.body().users);
                    // Pagination is refreshed from every page so the scroll listener's total check
                    // follows the server.
                    adapter.setPagination(response.body().pagination);
                } else {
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

    /**
     * A typed search always runs in normal mode and needs the password for point management,
     * whatever mode the screen was launched in.
     */
    void searchButton() {
        searchMode = SEARCH_MODE_NORMAL;
        this.needsPwd = true;
        searchStr = binding.searchEditText.getText().toString();
        getUsers();
    }

    void closeButton() {
        finish();
    }

    /**
     * Starts a capture on the connected reader. The result arrives later through
     * fingerPrintReceived, which hides the popup shown here.
     */
    void fingerPrintButton() {
        if (Singleton.bluetooth().isConnected()) {
            Singleton.bluetooth().captureFingerPrint();
            showFingerPrintPopupWindow();
        } else {
            showToast(getString(R.string.bluetooth_not_connected));
        }
    }

    /**
     * Fetches the first page (offset 0, 20 members) for the current searchMode and searchStr and
     * replaces the adapter's data, so callers set those fields first.
     */
    void getUsers() {
        showLoadingPopupWindow();

        Call<UsersResponse> response;
        if (this.searchMode == SEARCH_MODE_PASSWORD) {
            response = Singleton.serverAPI().getUsersPwd(searchStr, 0, 20);
        } else if (this.searchMode == SEARCH_MODE_PHONE) {
            response = Singleton.serverAPI().getUsersPhone(searchStr, 0, 20);
        } else {
            response = Singleton.serverAPI().getUsers(searchStr, 0, 20);
        }

        response.enqueue(new Callback<UsersResponse>() {
            @Override
            public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                binding.swipeRefreshLayout.setRefreshing(false);
                // A failure to hide the popup is ignored so the list still updates.
                try {
                    hideLoadingPopupWindow();
                } catch (Exception e) {
                }
                if (response.isSuccessful()) {
                    adapter.setPagination(response.body().pagination);
                    adapter.loadNewData(response.body().users);

                    // The keyboard is hidden only after a successful search, leaving it open for
                    // retyping after an error.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(binding.searchEditText.getWindowToken(), 0);

                } else {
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
                rfidHandler(rfid);
            }

            @Override
            public void enrollReceived(String fingerData) {

            }

            @Override
            public void fingerPrintReceived(String fingerData) {
                // An empty string from the reader means capture failed, and no server request is
                // made.
                if (fingerData.length() == 0) {
                    hideFingerPrintPopupWindow();
                    showToast(getString(R.string.fingerprint_failed));
                } else {
                    Call<UserResponse> call = Singleton.serverAPI().getUserFingerPrint(fingerData);
                    call.enqueue(new Callback<UserResponse>() {
                        @Override
                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                            hideFingerPrintPopupWindow();
                            if (response.isSuccessful()) {
                                // Like a password lookup, a fingerprint match identifies the
                                // member, so the password step is skipped.
                                needsPwd = false;

                                // The single match replaces the list, and its pagination is built
                                // only from 0s and 1s, so the scroll listener never asks for
                                // another page. searchMode is left unchanged, so a later
                                // pull-to-refresh runs in the earlier mode.
                                List<User> userList = new ArrayList<>();
                                userList.add(response.body().user);
                                adapter.loadNewData(userList);
                                adapter.setPagination(new Pagination(0, 1, 1));
                            } else {
                                showToast(Singleton.getErrorMessage(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserResponse> call, Throwable t) {
                            hideFingerPrintPopupWindow();
                            showToast(getString(R.string.error_network));
                        }
                    });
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

    void registerNFCListener() {
        nfcService.setListener(new NFCService.NFCServiceListener() {
            @Override
            public void phoneNumberReceived(String phoneNumber) {

                // The NFC service reports failures through these marker strings, matched without
                // regard to case; anything else is taken as the phone number to search.
                if (phoneNumber.equalsIgnoreCase("NOPERMISSION")) {
                    showToast(getString(R.string.error_number_permission));
                } else if (phoneNumber.equalsIgnoreCase("NONUMBER")) {
                    showToast(getString(R.string.error_no_number));
                } else {
                    searchMode = SEARCH_MODE_PHONE;
                    needsPwd = false;
                    searchStr = phoneNumber;
                    // Posted to the list view so getUsers, which touches views, runs from that
                    // view's queue rather than directly inside the NFC callback.
                    binding.userRecycleView.post(new Runnable() {
                        @Override
                        public void run() {
                            getUsers();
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
     * Shared by the Bluetooth and NFC listeners. It looks up the one member holding the card, with
     * a loading popup around the request; an empty id only shows an error.
     */
    void rfidHandler(String rfid) {
        if (rfid.length() == 0) {
            showToast(getString(R.string.rfid_failed));
        } else {
            showLoadingPopupWindow();
            Call<UserResponse> call = Singleton.serverAPI().getUserRFID(rfid);
            call.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    hideLoadingPopupWindow();
                    if (response.isSuccessful()) {
                        // A card does not identify its holder, so point management asks the
                        // member's password, whatever an earlier search found.
                        needsPwd = true;
                        List<User> userList = new ArrayList<>();
                        userList.add(response.body().user);
                        adapter.loadNewData(userList);
                        // As with a fingerprint match, the one-item pagination stops further page
                        // loads, and searchMode and searchStr keep their earlier values.
                        adapter.setPagination(new Pagination(0, 1, 1));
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
    }

    @Override
    protected void onDestroy() {
        // Dismisses a popup still showing from a pending request before the activity is torn down.
        hideLoadingPopupWindow();
        super.onDestroy();
    }
}
