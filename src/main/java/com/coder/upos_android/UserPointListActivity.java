/*
 * Shows one user's point transactions as a paged, filtered list, with the user's name, phone and
 * point balance above it. The user comes from the launching intent. Each resume, pull-to-refresh
 * or filter change calls getTransactions, which replaces the list with a first page. Scrolling
 * near the end calls loadMore, which appends further pages until the adapter's pagination total or
 * the shop's list cap is reached. Both requests read the shared filter state in type and isBonus,
 * and the radio buttons and the bonus spinner keep that state in step through checkRadioBtn and
 * the spinner listener.
 */
package com.coder.upos_android;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityUserPointListBinding;
import com.coder.upos_android.model.Shop;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;
import com.coder.upos_android.response.TransactionsResponse;
import com.coder.upos_android.service.UposServerAPI;
import com.coder.upos_android.ui.adapter.UserTransactionListViewAdapter;
import com.ssomai.android.scalablelayout.ScalableLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserPointListActivity extends UposBaseAppCompatActivity {
    String TAG = "UserPointListActivity";

    private ActivityUserPointListBinding binding;

    UserTransactionListViewAdapter adapter;

    User user;

    UposServerAPI serverAPI;

    /**
     * Transaction direction filter sent to the server; only "all", "add" or "subtract" are ever
     * assigned.
     */
    String type;

    /**
     * Sent as the last argument of every page request. After a refresh it holds the first returned
     * transaction's index plus one (index 57 gives 58), or 0 when the first page is empty.
     */
    int idLt = 0;
    /**
     * Bonus filter sent to the server, taken from the spinner position: position 0 gives 2,
     * position 1 gives 0, and position 2 gives 1. It starts at 2, so the spinner's first selection
     * callback at position 0 matches it and triggers no fetch.
     */
    int isBonus = 2;

    /**
     * True while a page request from loadMore is in flight, so scroll events do not start a second
     * one.
     */
    private boolean isLoading = false;
    // The page request running now; a refresh or filter change makes its reply stale.
    private Call<TransactionsResponse> loadMoreCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserPointListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        serverAPI = Singleton.serverAPI();
        type = "all";

        adapter = new UserTransactionListViewAdapter(this);

        afterViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate, and every return to the foreground
        // reloads the first page.
        getTransactions();
    }

    private void afterViews() {
        binding.transactionRecycleView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.transactionRecycleView.setLayoutManager(layoutManager);

        //swipe down refresh layout
        binding.swipeRefreshLayout.setOnRefreshListener(this::getTransactions);

        //more list on end of scroll
        binding.transactionRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (lm != null && !isLoading) {
                    int totalItemCount = lm.getItemCount();
                    int lastVisibleItem = lm.findLastVisibleItemPosition();
                    // Fires when the last visible row is within two of the end. With 20 items and
                    // row 18 visible, 20 <= 20 asks for more from offset 20.
                    if (totalItemCount <= (lastVisibleItem + 2)) {
                        loadMore(totalItemCount);
                    }
                }
            }
        });

        //list row adapter
        binding.transactionRecycleView.setAdapter(adapter);

        // bonus visibility spinner
        binding.bonusVisibilitySpinner.setSelection(0);
        checkRadioBtn(binding.allRadioButton);
        //spinner
        String[] values = new String[]{
                "서비스 표시",
                "서비스 숨김",
                "서비스만 표시"
        };
        binding.bonusVisibilitySpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, values));
        binding.bonusVisibilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int newValue = 2;
                if (i == 1) newValue = 0;
                else if (i != 0) newValue = 1;
                // Skips the fetch when the selection maps to the current value, as happens when
                // a button has moved the spinner and set isBonus itself.
                if (newValue == isBonus) return;
                isBonus = newValue;
                // Any bonus value other than 0 resets the direction filter to "all", because
                // checkRadioBtn pairs the add and subtract buttons only with isBonus 0.
                if (isBonus != 0) {
                    checkRadioBtn(binding.allRadioButton);
                }
                getTransactions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //get user from intent
        Intent intent = new Intent(getIntent());
        user = (User) intent.getSerializableExtra("user");
        // invalidUser finishes the activity, but onResume still runs, so getTransactions repeats
        // the null check.
        if (user == null) invalidUser();
        else {
            setUser(user);
            int timer = intent.getIntExtra("timer", 0);
            if (timer > 0) {
                Handler handler = new Handler();
                // postDelayed takes milliseconds, so the activity closes one second after the
                // given timer value.
                handler.postDelayed(() -> runOnUiThread(this::finish), timer + 1000);
            }
        }

        //fit scale layout
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Text sizes are scaled against a 1920-pixel-wide design; a 1280-pixel-wide screen gives a
        // ratio of about 0.667.
        float ratio = size.x / 1920f;
        try {
            ScalableLayout.LayoutParams params = binding.topPanel.getChildLayoutParams(binding.nameTextView);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so each maximum is the layout's scaled size in
            // pixels. If any lookup throws, the remaining views keep their default sizes.
            binding.nameTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * ratio);
            params = binding.topPanel.getChildLayoutParams(binding.phoneTextView);
            binding.phoneTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * ratio);
            params = binding.topPanel.getChildLayoutParams(binding.pointTextView);
            binding.pointTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * ratio);
            params = binding.topPanel.getChildLayoutParams(binding.nameTitleTextView);
            binding.nameTitleTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * ratio);
            params = binding.topPanel.getChildLayoutParams(binding.phoneTitleTextView);
            binding.phoneTitleTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * ratio);
            params = binding.topPanel.getChildLayoutParams(binding.pointTitleTextView);
            binding.pointTitleTextView.getAutofitHelper().setMaxTextSize(0, params.getScale_TextSize() * ratio);
        } catch (Exception ignored) {
        }

        //setup buttons
        binding.closeButton.setOnClickListener(view -> {
            finish();
        });
        binding.allRadioButton.setOnClickListener(view -> {
            allRadioButton();
        });
        binding.addRadioButton.setOnClickListener(view -> {
            addRadioButton();
        });
        binding.subtractRadioButton.setOnClickListener(view -> {
            subtractRadioButton();
        });
    }

    /**
     * Appends the next page starting at offset itemsCount, so it relies on the adapter already
     * holding a first page and its pagination.
     */
    private void loadMore(int itemsCount) {
        Shop shop = Singleton.getInstance().getShop();
        if (shop == null) {
            this.invalidShop();
            return;
        }
        // Stops once the list holds the server's total or the shop's cap. With a total of 35 and
        // 40 items shown, nothing is requested.
        if (adapter.getPagination().getTotal() <= itemsCount || shop.getUserTransactionListNum() <= itemsCount)
            return;
        isLoading = true;
        // A page is at most 20 rows and never passes the shop's cap. With a cap of 50 and 40 items
        // shown, 10 rows are requested.
        int listNum = Math.min(shop.getUserTransactionListNum() - itemsCount, 20);
        Call<TransactionsResponse> call = Singleton.serverAPI().getUserTransactions(this.user.getUserIdx(),
                this.type, this.isBonus, itemsCount, listNum, idLt);
        loadMoreCall = call;
        call.enqueue(new Callback<TransactionsResponse>() {
            @Override
            public void onResponse(Call<TransactionsResponse> call, Response<TransactionsResponse> response) {
                isLoading = false;
                // isLoading is cleared first, so a reply made stale by a refresh still frees the
                // scroll trigger while its rows are dropped.
                if (call != loadMoreCall) return;
                binding.swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    adapter.setPagination(response.body().pagination);
                    adapter.appendDataList(response.body().transactions);
                } else {
                    showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<TransactionsResponse> call, Throwable t) {
                isLoading = false;
                binding.swipeRefreshLayout.setRefreshing(false);
                showToast(getString(R.string.error_network));
            }
        });
    }

    /**
     * Replaces the whole list with the first page for the current filters, showing the loading
     * popup until the reply arrives.
     */
    void getTransactions() {
        Shop shop = Singleton.getInstance().getShop();
        if (shop == null) {
            this.invalidShop();
            return;
        }
        if (this.user == null) {
            this.invalidUser();
            return;
        }
        showLoadingPopupWindow();
        // Clearing the tracked page call makes any page reply still in flight compare unequal in
        // loadMore's callback and be discarded.
        loadMoreCall = null;
        int listNum = Math.min(shop.getUserTransactionListNum(), 20);
        Call<TransactionsResponse> call = Singleton.serverAPI().getUserTransactions(this.user.getUserIdx(),
                this.type, this.isBonus, 0, listNum, 0);
        call.enqueue(new Callback<TransactionsResponse>() {
            @Override
            public void onResponse(Call<TransactionsResponse> call, Response<TransactionsResponse> response) {
                hideLoadingPopupWindow();
                binding.swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    adapter.setPagination(response.body().pagination);
                    // The first page replaces the list rather than appending, so rows from earlier
                    // filters disappear.
                    adapter.loadNewData(response.body().transactions);
                    if (response.body().transactions.size() > 0)
                        idLt = response.body().transactions.get(0).getTransactionIdx() + 1;
                    else idLt = 0;
                } else {
                    showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<TransactionsResponse> call, Throwable t) {
                hideLoadingPopupWindow();
                binding.swipeRefreshLayout.setRefreshing(false);
                showToast(getString(R.string.error_network));
            }
        });
    }

    void invalidShop() {
        showToast(getString(R.string.error_network));
        finish();
    }

    void invalidUser() {
        showToast(getString(R.string.wrong_approach));
        finish();
    }

    /**
     * The labels are set on the UI thread through runOnUiThread, so the calling thread does not
     * need to be the UI thread.
     */
    public void setUser(User user) {
        this.user = user;
        runOnUiThread(() -> {
            binding.nameTextView.setText(user.getName());
            binding.phoneTextView.setText(user.getPhoneNumberString());
            binding.pointTextView.setText(user.getPointString() + "P");
        });
    }

    /**
     * Checks only the given button and sets type to match. Add and subtract also move the spinner
     * to position 1 and set isBonus to 0 directly, so the spinner callback that follows finds no
     * change and skips its own fetch.
     */
    void checkRadioBtn(AppCompatRadioButton radioBtn) {
        binding.allRadioButton.setChecked(binding.allRadioButton == radioBtn);
        binding.addRadioButton.setChecked(binding.addRadioButton == radioBtn);
        binding.subtractRadioButton.setChecked(binding.subtractRadioButton == radioBtn);
        if (binding.allRadioButton == radioBtn) {
            type = "all";
        } else if (binding.addRadioButton == radioBtn) {
            type = "add";
            binding.bonusVisibilitySpinner.setSelection(1);
            isBonus = 0;
        } else if (binding.subtractRadioButton == radioBtn) {
            type = "subtract";
            binding.bonusVisibilitySpinner.setSelection(1);
            isBonus = 0;
        }
    }

    private void allRadioButton() {
        // The spinner is moved back to position 0 and isBonus is set to 2 before the fetch, so the
        // request carries both filters and the later spinner callback sees no change.
        binding.bonusVisibilitySpinner.setSelection(0);
        isBonus = 2;
        checkRadioBtn(binding.allRadioButton);
        getTransactions();
    }

    private void addRadioButton() {
        checkRadioBtn(binding.addRadioButton);
        getTransactions();
    }

    private void subtractRadioButton() {
        checkRadioBtn(binding.subtractRadioButton);
        getTransactions();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading popup before the activity's window is torn down, in case a request
        // is still pending.
        hideLoadingPopupWindow();
        super.onDestroy();
    }
}
