/*
 * Shows a shop's transactions for a date range, with totals and paging, filtered by type, bonus
 * visibility and an optional machine number. On each resume, updateShopSetting refetches the shop,
 * sets the range from its calculation time and calls getTransactions, which loads the first page
 * of 20 and the totals. Scrolling to the end calls loadMoreData for the next page at the current
 * item count. The fields type, isBonus, idLt and currentCall carry state between these calls:
 * currentCall marks the newest first-page load so stale replies are dropped, and idLt comes from
 * that load's first row. Dates are shown as "yyyy\nMM-dd" and turned into request bounds by
 * replacing the newline with "-" and appending the calculation time.
 */
package com.coder.upos_android;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityCalculationBinding;
import com.coder.upos_android.model.Shop;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.TransactionSum;
import com.coder.upos_android.response.ShopResponse;
import com.coder.upos_android.response.TransactionSumResponse;
import com.coder.upos_android.response.TransactionsResponse;
import com.coder.upos_android.response.UserResponse;
import com.coder.upos_android.service.UposServerAPI;
import com.coder.upos_android.ui.adapter.CalculationTransactionListViewAdapter;
import com.coder.upos_android.ui.view.CalculationTransactionView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalculationActivity extends UposBaseAppCompatActivity {
    private ActivityCalculationBinding binding;

    String TAG = "CalculationActivity";
    /**
     * Null until the first successful shop fetch in updateShopSetting; getTransactions refuses to
     * load while it is null because the request bounds need its calculation time.
     */
    Shop shop;

    CalculationTransactionListViewAdapter adapter;

    UposServerAPI serverAPI;
    /**
     * Set from the first row of each successful first-page load (its transaction index plus one),
     * or 0 when that page is empty; first-page requests send 0 and later pages send this value,
     * tying them to the same first page.
     */
    int idLt = 0;

    /// 0: 서비스 숨김, 1: 서비스만 표시, 2: 서비스 표시
    /// Starts as the spinner's first entry (2), so its first selection loads nothing before the shop arrives.
    int isBonus = 2;

    /// "all", "add" or "subtract"
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityCalculationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        this.serverAPI = Singleton.serverAPI();

        afterViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the shop is refetched and the date range is reset and reloaded
        // each time the screen comes back.
        updateShopSetting();
    }

    private void afterViews() {
        this.adapter = new CalculationTransactionListViewAdapter(this);

        // Initial visibility comes from the shop cached in Singleton; updateShopSetting applies it
        // again after the refetch.
        binding.machineNumEditText.setVisibility(Singleton.getInstance().getShop().getMachineNumHide() == true ? View.GONE : View.VISIBLE);

        // Sets type to "all" before any load, matching the spinner's first entry and isBonus 2.
        checkRadioBtn(binding.allRadioButton);

        binding.transactionRecycleView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.transactionRecycleView.setLayoutManager(layoutManager);

        // Pull-to-refresh reloads from the first page; the spinner is stopped either by
        // getTransactions when no shop is loaded or by its load callbacks.
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTransactions();
            }
        });

        binding.transactionRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // load the next page when the last item is visible
                if (layoutManager != null && !isLoadingMore) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Both checks are needed: the first means the last loaded row is on screen,
                    // the second that the server reports more rows. With 20 rows loaded, last
                    // visible position 19 and a total of 45, 20 <= 20 and 45 > 20, so the next
                    // page is asked at offset 20.
                    if (totalItemCount <= lastVisibleItem + 1 && adapter.getPagination().getTotal() > totalItemCount) {
                        // Set before the request so further scroll events don't ask for the same
                        // page again; loadMoreData clears it in both callbacks.
                        isLoadingMore = true;
                        loadMoreData(totalItemCount);
                    }
                }
            }
        });
        binding.transactionRecycleView.setAdapter(adapter);
        adapter.setCalculationItemViewClickListener(new CalculationTransactionView.OnCalculationItemViewClickListener() {
            @Override
            public void onUserNameClicked(int userIdx) {
                // Fetches the full user by index so the point list screen receives the user object
                // as an extra.
                Call<UserResponse> call = Singleton.serverAPI().getUser(userIdx);
                call.enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        if (response.isSuccessful()) {
                            Intent intent = new Intent(CalculationActivity.this, UserPointListActivity.class);
                            intent.putExtra("user", response.body().user);
                            startActivity(intent);
                        } else {
                            showToast(Singleton.getErrorMessage(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        showToast(getString(R.string.error_network));
                    }
                });

            }
        });


        // onItemSelected maps positions to isBonus values: position 0 to 2, 1 to 0 and 2 to 1.
        binding.bonusVisibilitySpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"서비스 표시", "서비스 숨김", "서비스만 표시"}));
        binding.bonusVisibilitySpinner.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        binding.bonusVisibilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 2 falls through to 1; an unchanged value does nothing, which also
                // absorbs selections made from code that don't change the mode.
                int newIsBonus = 1;
                if (i == 0) newIsBonus = 2;
                else if (i == 1) newIsBonus = 0;
                if (newIsBonus != isBonus) {
                    isBonus = newIsBonus;
                    // Any mode that shows bonus rows forces the type back to "all"; only the
                    // hidden mode keeps add or subtract.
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

        // Placeholder range of today to tomorrow until updateShopSetting sets the range from the
        // shop's calculation time.
        Calendar cal = Calendar.getInstance();

        // The newline puts the year on its own line in the view; every reader replaces it with "-"
        // to get yyyy-MM-dd.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy\nMM-dd");
        binding.fromDateTextView.setText(dateFormat.format(cal.getTime()));
        cal.add(Calendar.DATE, +1);
        binding.toDateTextView.setText(dateFormat.format(cal.getTime()));

        binding.machineNumEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchButton();
                // Returning false leaves the event unconsumed, so the editor's default action
                // still runs after the search.
                return false;
            }
        });

        binding.searchButton.setOnClickListener(v -> {
            searchButton();
        });
        binding.selectFromDateButton.setOnClickListener(v -> {
            selectFromDateButton();
        });
        binding.selectToDateButton.setOnClickListener(v -> {
            selectToDateButton();
        });
        binding.showCalculationByMachineButton.setOnClickListener(v -> {
            showCalculationByMachineButton();
        });
        binding.closeButton.setOnClickListener(v -> {
            closeButton();
        });
        binding.allRadioButton.setOnClickListener(v -> {
            allRadioButton();
        });
        binding.addRadioButton.setOnClickListener(v -> {
            addRadioButton();
        });
        binding.subtractRadioButton.setOnClickListener(v -> {
            subtractRadioButton();
        });
    }

    /**
     * True while a next-page request is in flight; the scroll listener checks it so at most one
     * such request runs at a time.
     */
    private boolean isLoadingMore = false;
    /**
     * The last fresh load. Replies of an earlier one, and pages asked before it, are dropped.
     */
    private Call<TransactionsResponse> currentCall;

    /**
     * Fetches the next 20 rows starting at itemsCount with the current filters and appends them,
     * unlike getTransactions, which replaces the list and also reloads the totals.
     */
    private void loadMoreData(int itemsCount) {
        String machineNumStr = binding.machineNumEditText.getText().toString();
        // An empty or non-numeric machine number is sent as 0, the same rule getTransactions uses.
        if (machineNumStr.length() == 0) machineNumStr = "0";
        try {
            Integer.valueOf(machineNumStr);
        } catch (NumberFormatException ex) {
            machineNumStr = "0";
        }

        // Captures which first-page load this page belongs to; both callbacks compare it with
        // currentCall.
        Call<TransactionsResponse> freshCall = currentCall;
        Call<TransactionsResponse> call = Singleton.serverAPI().getTransactions(type, Integer.valueOf(machineNumStr), this.isBonus, binding.fromDateTextView.getText().toString().replace("\n", "-") + " " + shop.getCalculationTime(), binding.toDateTextView.getText().toString().replace("\n", "-") + " " + shop.getCalculationTime(), itemsCount, 20, idLt);
        call.enqueue(new Callback<TransactionsResponse>() {
            @Override
            public void onResponse(Call<TransactionsResponse> call, Response<TransactionsResponse> response) {
                binding.swipeRefreshLayout.setRefreshing(false);
                // The loading flag is cleared before the staleness check so scrolling can ask
                // again even when this reply is dropped.
                isLoadingMore = false;
                // A fresh load has started since this page was asked, so its offset refers to a
                // list that has been replaced; appending it would mix two result sets.
                if (freshCall != currentCall) return;
                if (response.isSuccessful()) {
                    adapter.setPagination(response.body().pagination);
                    adapter.appendDataList(response.body().transactions);
                } else {
                    showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<TransactionsResponse> call, Throwable t) {
                binding.swipeRefreshLayout.setRefreshing(false);
                isLoadingMore = false;
                if (freshCall != currentCall) return;
                showToast(getString(R.string.error_network));
            }
        });
    }

    /**
     * Keeps the three buttons mutually exclusive by hand and sets type to match. Choosing add or
     * subtract moves the spinner to position 1, which maps to isBonus 0; if that changes isBonus,
     * the spinner listener starts its own reload.
     */
    void checkRadioBtn(AppCompatRadioButton radioBtn) {
        binding.allRadioButton.setChecked(binding.allRadioButton == radioBtn);
        binding.addRadioButton.setChecked(binding.addRadioButton == radioBtn);
        binding.subtractRadioButton.setChecked(binding.subtractRadioButton == radioBtn);

        if (binding.allRadioButton == radioBtn) {
            this.type = "all";
        } else if (binding.addRadioButton == radioBtn) {
            this.type = "add";
            binding.bonusVisibilitySpinner.setSelection(1);
        } else if (binding.subtractRadioButton == radioBtn) {
            this.type = "subtract";
            binding.bonusVisibilitySpinner.setSelection(1);
        }
    }

    /**
     * Resets to the widest filter (spinner position 0 and type "all"), then reloads with the typed
     * machine number and the current range.
     */
    void searchButton() {
        binding.bonusVisibilitySpinner.setSelection(0);
        checkRadioBtn(binding.allRadioButton);
        this.type = "all";
        getTransactions();
    }

    void selectFromDateButton() {
        // The shown text "yyyy\nMM-dd" becomes yyyy-MM-dd, so characters 0-3 hold the year, 5-6
        // the month and 8-9 the day; the picker takes a 0-based month, hence the -1, so month text
        // 03 gives 2.
        String currentFromDateStr = binding.fromDateTextView.getText().toString().replace("\n", "-");
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Written with dashes and no newline, so the replace in each reader does nothing
                // and the same substrings still apply. The range is not reloaded here; the user
                // has to search or refresh.
                binding.fromDateTextView.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
            }
        }, Integer.valueOf(currentFromDateStr.substring(0, 4)), Integer.valueOf(currentFromDateStr.substring(5, 7)) - 1, Integer.valueOf(currentFromDateStr.substring(8, 10)));
        dialog.show();
    }

    void selectToDateButton() {
        // Parsed the same way as the from date.
        String currentToDateStr = binding.toDateTextView.getText().toString().replace("\n", "-");
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                binding.toDateTextView.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
            }
        }, Integer.valueOf(currentToDateStr.substring(0, 4)), Integer.valueOf(currentToDateStr.substring(5, 7)) - 1, Integer.valueOf(currentToDateStr.substring(8, 10)));
        dialog.show();
    }

    void showCalculationByMachineButton() {
        Intent intent = new Intent(CalculationActivity.this, MachineCalculationActivity.class);
        // Passes the bare yyyy-MM-dd dates, without the calculation time appended.
        intent.putExtra("fromDate", binding.fromDateTextView.getText().toString().replace("\n", "-"));
        intent.putExtra("toDate", binding.toDateTextView.getText().toString().replace("\n", "-"));
        startActivity(intent);
    }

    void closeButton() {
        finish();
    }

    void getTransactions() {
        // Without a shop there is no calculation time for the bounds, so the refresh spinner is
        // stopped and the user is asked to retry.
        if (this.shop == null) {
            binding.swipeRefreshLayout.setRefreshing(false);
            showToast(getString(R.string.try_it_later));
            return;
        }

        showLoadingPopupWindow();

        // Totals are cleared at once and filled in when the separate sum request returns.
        binding.addSumTextView.setText("0p");
        binding.subtractSumTextView.setText("0p");
        binding.bonusSumTextView.setText("0p");
        binding.totalSumTextView.setText("0p");

        String machineNumStr = binding.machineNumEditText.getText().toString();
        if (machineNumStr.length() == 0) machineNumStr = "0";
        try {
            Integer.valueOf(machineNumStr);
        } catch (NumberFormatException ex) {
            machineNumStr = "0";
        }

        // First page: offset 0, page size 20 and 0 as the last argument; each bound is the shown
        // date plus the shop's calculation time.
        Call<TransactionsResponse> call = Singleton.serverAPI().getTransactions(this.type, Integer.valueOf(machineNumStr), this.isBonus, binding.fromDateTextView.getText().toString().replace("\n", "-") + " " + shop.getCalculationTime(), binding.toDateTextView.getText().toString().replace("\n", "-") + " " + shop.getCalculationTime(), 0, 20, 0);
        // Recorded before enqueueing so the callbacks below and any in-flight page can tell
        // whether they still belong to the newest load.
        currentCall = call;

        call.enqueue(new Callback<TransactionsResponse>() {
            @Override
            public void onResponse(Call<TransactionsResponse> call, Response<TransactionsResponse> response) {
                // Retrofit hands back the enqueued call, so a mismatch means a newer load has
                // replaced this one; its reply is ignored and the loading popup is left to the
                // newer load.
                if (call != currentCall) return;
                hideLoadingPopupWindow();
                binding.swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {

                    adapter.setPagination(response.body().pagination);
                    adapter.loadNewData(response.body().transactions);
                    // Later pages send idLt, taken from the first row of this page; an empty page
                    // resets it to 0.
                    if (response.body().transactions.size() > 0) {
                        idLt = (response.body().transactions.get(0).getTransactionIdx() + 1);
                    } else {
                        idLt = 0;
                    }

                    {
                        // Closes the keyboard left open from typing a machine number once results
                        // are shown.
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(binding.machineNumEditText.getWindowToken(), 0);
                    }
                } else {
                    showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<TransactionsResponse> call, Throwable t) {
                if (call != currentCall) return;
                hideLoadingPopupWindow();

                binding.swipeRefreshLayout.setRefreshing(false);
                showToast(getString(R.string.error_network));
            }
        });

        // The totals depend only on machine number and date range, so they stay the same whatever
        // type or bonus filter is chosen; this call is not checked against currentCall.
        Call<TransactionSumResponse> sumCall = Singleton.serverAPI().getTransactionSum(Integer.valueOf(machineNumStr), binding.fromDateTextView.getText().toString().replace("\n", "-") + " " + shop.getCalculationTime(), binding.toDateTextView.getText().toString().replace("\n", "-") + " " + shop.getCalculationTime());
        sumCall.enqueue(new Callback<TransactionSumResponse>() {
            @Override
            public void onResponse(Call<TransactionSumResponse> call, Response<TransactionSumResponse> response) {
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
            public void onFailure(Call<TransactionSumResponse> call, Throwable t) {
                showToast(getString(R.string.error_network));
            }
        });

    }

    void updateShopSetting() {
        // Refetches the shop so its calculation settings are current, then either closes the
        // screen or resets the range and loads.
        Call<ShopResponse> call = Singleton.serverAPI().getShop();
        call.enqueue(new Callback<ShopResponse>() {
            @Override
            public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                if (response.isSuccessful()) {
                    // Stores the new shop in Singleton, and the field is then read back from
                    // there.
                    Singleton.getInstance().setShop(response.body().shop);

                    shop = Singleton.getInstance().getShop();

                    binding.machineNumEditText.setVisibility(Singleton.getInstance().getShop().getMachineNumHide() == true ? View.GONE : View.VISIBLE);

                    // A shop with calculation disabled cannot use this screen, so it closes after
                    // the message.
                    if (!shop.getCalculationEnabled()) {
                        showToast(getString(R.string.calculation_is_not_enabled));
                        finish();
                    } else {
                        // set the from,to date
                        Calendar cal = Calendar.getInstance();
                        int nowTime;
                        {
                            SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
                            nowTime = Integer.parseInt(timeFormat.format(cal.getTime()));
                        }
                        // Removing the colons turns the calculation time into a number comparable
                        // with nowTime when both have the same fields, e.g. "06:00:00" gives
                        // 60000.
                        int calcTime = Integer.parseInt(shop.getCalculationTime().replace(":", ""));
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy\nMM-dd");
                        // The range starts on the day the current calculation period began. With a
                        // calculation time of 60000 and a current time of 03:15:00 (31500), 31500
                        // < 60000, so the range is yesterday to today; at 08:30:00 (83000) it is
                        // today to tomorrow.
                        if (nowTime >= calcTime) {
                            binding.fromDateTextView.setText(dateFormatter.format(cal.getTime()));
                            cal.add(Calendar.DATE, +1);
                            binding.toDateTextView.setText(dateFormatter.format(cal.getTime()));
                        } else {
                            cal.add(Calendar.DATE, -1);
                            binding.fromDateTextView.setText(dateFormatter.format(cal.getTime()));
                            cal.add(Calendar.DATE, +1);
                            binding.toDateTextView.setText(dateFormatter.format(cal.getTime()));
                        }
                        // Reloads with the new range; the shop field is now set, so the load
                        // proceeds.
                        getTransactions();
                    }

                } else {
                    showToast(Singleton.getErrorMessage(response));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ShopResponse> call, Throwable t) {
                showToast(getString(R.string.error_network));
                // Closes only when no shop is cached; otherwise the screen stays open after the
                // network error.
                if (Singleton.getInstance().getShop() == null) {
                    finish();
                }
            }
        });
    }

    void allRadioButton() {
        // Resets the spinner to show bonus rows; if that changes isBonus, the spinner listener
        // also reloads, and through currentCall only the later load's reply is kept.
        this.binding.bonusVisibilitySpinner.setSelection(0);

        checkRadioBtn(binding.allRadioButton);
        getTransactions();
    }

    void addRadioButton() {
        // For add and subtract, checkRadioBtn also moves the spinner to hide bonus rows, which can
        // start a second reload; only the newest reply is kept.
        checkRadioBtn(binding.addRadioButton);
        getTransactions();
    }

    void subtractRadioButton() {
        checkRadioBtn(binding.subtractRadioButton);
        getTransactions();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading popup first so it does not outlive the activity's window.
        hideLoadingPopupWindow();
        super.onDestroy();
    }
}
