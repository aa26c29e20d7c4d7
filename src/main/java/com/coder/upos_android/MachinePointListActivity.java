/*
 * Shows one machine's point transactions between the two dates passed in the intent, together with
 * their sums, as a list that loads 20 rows at a time. getTransactions starts a fresh load at
 * offset 0 and asks for the sums. Scrolling near the end calls loadMore, which appends pages using
 * the list size as the offset and idLt from the first row of the fresh load. The radio buttons set
 * type and the spinner sets isBonus, and each change reloads. currentCall ties every reply to the
 * fresh load that was current when its request went out. Each onResume refetches the shop settings
 * and closes the screen when they disallow it.
 */
package com.coder.upos_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityMachinePointListBinding;
import com.coder.upos_android.model.Shop;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.TransactionSum;
import com.coder.upos_android.response.ShopResponse;
import com.coder.upos_android.response.TransactionSumResponse;
import com.coder.upos_android.response.TransactionsResponse;
import com.coder.upos_android.ui.adapter.CalculationTransactionListViewAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MachinePointListActivity extends UposBaseAppCompatActivity {

    private ActivityMachinePointListBinding binding;

    /**
     * Read from the "machineNum" extra, default 0, and sent with every list and sum request.
     */
    int machineNum;
    /**
     * "all", "add" or "subtract", set only by checkRadioBtn and sent as the list filter.
     */
    String type;
    /**
     * Taken from the first row of the last fresh load plus one, or 0 if that load was empty; only
     * page requests send it, and fresh loads send 0.
     */
    int idLt = 0;
    /**
     * Holds 0, 1 or 2 as mapped from the spinner. Because it starts at 0 while the spinner's first
     * position maps to 2, the spinner's first reported selection differs and triggers a reload.
     */
    int isBonus = 0;
    Shop shop;
    /**
     * Set while a page request is pending so scroll events don't queue duplicate pages for the
     * same offset.
     */
    private boolean isLoading = false;
    /**
     * The last fresh load. Replies of an earlier one, and pages asked before it, are dropped.
     */
    private Call<TransactionsResponse> currentCall;
    /**
     * Holds the rows and the server's pagination, whose total decides when loadMore stops.
     */
    CalculationTransactionListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMachinePointListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        adapter = new CalculationTransactionListViewAdapter(this);

        afterViews();
    }

    protected void onResume() {
        super.onResume();
        updateShopSetting();
    }

    private void afterViews() {
        checkRadioBtn(binding.allRadioButton);

        binding.transactionRecycleView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.transactionRecycleView.setLayoutManager(linearLayoutManager);

        // A pull-to-refresh discards the list and starts again from offset 0.
        binding.swipeRefreshLayout.setOnRefreshListener(this::getTransactions);

        binding.transactionRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (lm != null) {
                    if (!isLoading) {
                        int totalItemCount = lm.getItemCount();
                        int lastVisibleItem = lm.findLastVisibleItemPosition();
                        // Fires when the last visible row is within two of the end, for example 20
                        // rows with row 18 visible gives 20 <= 20.
                        if (totalItemCount <= (lastVisibleItem + 2)) {
                            loadMore(totalItemCount);
                        }
                    }
                }
            }
        });

        binding.transactionRecycleView.setAdapter(adapter);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                new String[]{"서비스 표시", "서비스 숨김", "서비스만 표시"});

        binding.bonusVisibilitySpinner.setAdapter(spinnerAdapter);


        binding.bonusVisibilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // spinner position -> isBonus: show (2), hide (0), only (1)
                int newBonus = 2;
                if (i == 0) {
                    newBonus = 2;
                } else if (i == 1) {
                    newBonus = 0;
                } else {
                    newBonus = 1;
                }

                // The check stops a reselection of the same mode, or the spinner echoing
                // checkRadioBtn's own setSelection, from reloading a second time.
                if (newBonus != isBonus) {
                    isBonus = newBonus;
                    // Showing bonus rows, or only bonus rows, forces the type filter back to all,
                    // so add and subtract only combine with bonus rows hidden.
                    if (isBonus != 0) {
                        checkRadioBtn(binding.allRadioButton);
                    }

                    getTransactions();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The dates live only in the two text views afterwards, and every request reads them back
        // from there.
        Intent intent = new Intent(getIntent());
        machineNum = intent.getIntExtra("machineNum", 0);
        binding.fromDateTextView.setText(intent.getStringExtra("fromDate"));
        binding.toDateTextView.setText(intent.getStringExtra("toDate"));

        binding.machineNumTextView.setText("기계번호 : " + String.valueOf(machineNum));

        shop = Singleton.getInstance().getShop();

        // Runs before the hide check below, so a hidden machine number still sends one request
        // before the screen closes.
        getTransactions();

        if (shop != null && shop.getMachineNumHide()) {
            finish();
        }

        setupClickListeners();
    }


    private void setupClickListeners() {
        binding.closeButton.setOnClickListener(v -> finish());

        binding.allRadioButton.setOnClickListener(v -> {
            checkRadioBtn(binding.allRadioButton);
            getTransactions();
        });

        binding.addRadioButton.setOnClickListener(v -> {
            checkRadioBtn(binding.addRadioButton);
            getTransactions();
        });

        binding.subtractRadioButton.setOnClickListener(v -> {
            checkRadioBtn(binding.subtractRadioButton);
            getTransactions();
        });
    }


    private void loadMore(int itemsCount) {
        // Nothing more is asked once the list holds the server's total, for example 45 rows in
        // total with 40 shown loads offset 40, while 45 shown stops.
        if (adapter.getPagination().getTotal() <= itemsCount) {
            return;
        }

        isLoading = true;
        // Captures the fresh load this page belongs to; if a newer fresh load replaces it before
        // the reply, the reply is dropped, since its rows would mix into the new list.
        Call<TransactionsResponse> freshCall = currentCall;

        Call<TransactionsResponse> call = Singleton
                .serverAPI()
                .getTransactions(
                        type,
                        machineNum,
                        isBonus,
                        binding.fromDateTextView.getText().toString() + " " + shop.getCalculationTime(),
                        binding.toDateTextView.getText().toString() + " " + shop.getCalculationTime(),
                        itemsCount,
                        20,
                        idLt
                );

        call.enqueue(new Callback<TransactionsResponse>() {
            @Override
            public void onResponse(@NonNull Call<TransactionsResponse> call, @NonNull Response<TransactionsResponse> response) {
                // Cleared before the stale check so a dropped reply still lets later pages load.
                isLoading = false;
                if (freshCall != currentCall) return;
                binding.swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    adapter.setPagination(response.body().pagination);
                    adapter.appendDataList(response.body().transactions);
                } else {
                    showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<TransactionsResponse> call, @NonNull Throwable t) {
                isLoading = false;
                if (freshCall != currentCall) return;
                binding.swipeRefreshLayout.setRefreshing(false);

                showToast(getString(R.string.error_network));
            }
        });
    }

    /**
     * Checks only the given button, as they are not grouped by the layout here, and sets type to
     * match. Choosing add or subtract moves the spinner to its hide position, which through the
     * spinner listener sets isBonus to 0 and reloads if it changed.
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

        } else if (binding.subtractRadioButton == radioBtn) {
            type = "subtract";

            binding.bonusVisibilitySpinner.setSelection(1);
        }
    }

    void getTransactions() {
        // With no shop there is no calculation time to build the date bounds from, so nothing is
        // sent.
        if (shop == null) {
            showToast(getString(R.string.try_it_later));
            return;
        }

        showLoadingPopupWindow();
        // The sums show 0p until the sum reply arrives or if it fails.
        binding.addSumTextView.setText("0p");
        binding.subtractSumTextView.setText("0p");
        binding.bonusSumTextView.setText("0p");
        binding.totalSumTextView.setText("0p");


        Call<TransactionsResponse> call = Singleton
                .serverAPI()
                .getTransactions(
                        type,
                        machineNum,
                        isBonus,
                        binding.fromDateTextView.getText().toString() + " " + shop.getCalculationTime(),
                        binding.toDateTextView.getText().toString() + " " + shop.getCalculationTime(),
                        0,
                        20,
                        0
                );
        // Stored before enqueueing so a reply can compare itself against the newest fresh load; an
        // older load's reply leaves the list, popup and idLt alone.
        currentCall = call;

        call.enqueue(new Callback<TransactionsResponse>() {
            @Override
            public void onResponse(@NonNull Call<TransactionsResponse> call, @NonNull Response<TransactionsResponse> response) {
                if (call != currentCall) return;
                hideLoadingPopupWindow();
                binding.swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    adapter.setPagination(response.body().pagination);
                    adapter.loadNewData(response.body().transactions);
                    if (response.body().transactions.size() > 0) {
                        // For example, a first row with index 500 gives idLt 501 for the following
                        // pages.
                        idLt = response.body().transactions.get(0).getTransactionIdx()+1;
                    } else {
                        idLt = 0;
                    }

                } else {
                    showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<TransactionsResponse> call, @NonNull Throwable t) {
                if (call != currentCall) return;
                hideLoadingPopupWindow();
                binding.swipeRefreshLayout.setRefreshing(false);

                showToast(getString(R.string.error_network));
            }
        });

        // The sums use only the machine and dates, not type or isBonus, so they cover all
        // transactions in the range whatever the filter.
        Call<TransactionSumResponse> sumCall = Singleton
                .serverAPI()
                .getTransactionSum(
                        machineNum,
                        binding.fromDateTextView.getText().toString() + " " + shop.getCalculationTime(),
                        binding.toDateTextView.getText().toString() + " " + shop.getCalculationTime()
                );

        sumCall.enqueue(new Callback<TransactionSumResponse>() {
            @Override
            public void onResponse(@NonNull Call<TransactionSumResponse> call, @NonNull Response<TransactionSumResponse> response) {
                if (response.isSuccessful()) {
                    TransactionSum sum = response.body().sum;
                    binding.addSumTextView.setText(sum.getAddString() + "p");
                    binding.subtractSumTextView.setText(sum.getSubtractString() + "p");
                    binding.bonusSumTextView.setText(sum.getBonusString() + "p");

                    binding.totalSumTextView.setText(sum.getTotalString() + "p");
                } else {
                    showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<TransactionSumResponse> call, @NonNull Throwable t) {
                showToast(getString(R.string.error_network));
            }
        });
    }


    /**
     * Replaces the shared shop with the server's copy and closes the screen when calculation is
     * disabled, the machine number is hidden or the server answers with an error.
     */
    void updateShopSetting() {
        Call<ShopResponse> call = Singleton.serverAPI().getShop();

        call.enqueue(new Callback<ShopResponse>() {
            @Override
            public void onResponse(@NonNull Call<ShopResponse> call, @NonNull Response<ShopResponse> response) {
                if (response.isSuccessful()) {
                    Singleton.getInstance().setShop(response.body().shop);
                    shop = Singleton.getInstance().getShop();

                    if (!shop.getCalculationEnabled()) {
                        showToast(getString(R.string.calculation_is_not_enabled));
                        finish();

                    } else if (shop.getMachineNumHide()) {
                        finish();
                    }
                } else {
                    showToast(Singleton.getErrorMessage(response));
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ShopResponse> call, @NonNull Throwable t) {
                showToast(getString(R.string.error_network));
                // A network failure keeps the screen open only if an earlier shop is still cached
                // to build requests from.
                if (Singleton.getInstance().getShop() == null) {
                    finish();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // A pending fresh load that would have hidden the popup can still be in flight, so it is
        // hidden here before the activity goes.
        hideLoadingPopupWindow();
        super.onDestroy();
    }

}
