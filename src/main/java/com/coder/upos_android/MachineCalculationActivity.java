package com.coder.upos_android;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityMachineCalculationBinding;
import com.coder.upos_android.model.Shop;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.TransactionSum;
import com.coder.upos_android.response.MachineTransactionSumsResponse;
import com.coder.upos_android.response.ShopResponse;
import com.coder.upos_android.response.TransactionSumResponse;
import com.coder.upos_android.ui.adapter.MachineSumListViewAdapter;
import com.coder.upos_android.ui.view.MachineSumView;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the shop's sums per machine between two dates, with the totals of all machines. The range
 * comes from CalculationActivity as two yyyy-MM-dd dates; like there, both ends carry the shop's
 * calculation time. A machine row opens that machine's transactions for the same range.
 */
public class MachineCalculationActivity extends UposBaseAppCompatActivity {
    private ActivityMachineCalculationBinding binding;

    Shop shop;

    MachineSumListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMachineCalculationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        afterViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches the shop on every resume. Unlike CalculationActivity it keeps the date range,
        // which the caller chose.
        updateShopSetting();
    }

    private void afterViews() {
        this.adapter = new MachineSumListViewAdapter(this);

        binding.machineRecycleView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.machineRecycleView.setLayoutManager(layoutManager);
        binding.machineRecycleView.setAdapter(adapter);

        adapter.setMachineSumViewListener(new MachineSumView.MachineSumViewListener() {
            @Override
            public void onMachineNumClicked(int machineNum) {
                showMachinePointList(machineNum);
            }
        });

        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMachineSums();
            }
        });

        // The caller's dates (yyyy-MM-dd) are shown as they are; every reader still turns a
        // newline into "-", as in CalculationActivity.
        binding.fromDateTextView.setText(getIntent().getStringExtra("fromDate"));
        binding.toDateTextView.setText(getIntent().getStringExtra("toDate"));

        binding.searchButton.setOnClickListener(v -> {
            searchButton();
        });
        binding.selectFromDateButton.setOnClickListener(v -> {
            selectDate(binding.fromDateTextView);
        });
        binding.selectToDateButton.setOnClickListener(v -> {
            selectDate(binding.toDateTextView);
        });
        binding.manageMachineCalculation.setOnClickListener(v -> {
            manageMachineCalculation();
        });
        binding.closeButton.setOnClickListener(v -> {
            closeButton();
        });

        // Uses the cached shop for the first load; onResume refreshes it.
        shop = Singleton.getInstance().getShop();

        getMachineSums();
    }

    void searchButton() {
        getMachineSums();
    }

    /**
     * Opens a picker on the date the text view shows, read back by position: year at 0–4, month
     * at 5–7, day at 8–10. The picker's month is zero-based, hence the -1 here and the +1 when
     * writing.
     */
    void selectDate(TextView dateTextView) {
        String currentDateStr = dateTextView.getText().toString().replace("\n", "-");
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateTextView.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
            }
        }, Integer.valueOf(currentDateStr.substring(0, 4)), Integer.valueOf(currentDateStr.substring(5, 7)) - 1, Integer.valueOf(currentDateStr.substring(8, 10)));
        dialog.show();
    }

    /**
     * Passes the machine and the dates alone (yyyy-MM-dd), without the calculation time, which
     * MachinePointListActivity appends itself.
     */
    void showMachinePointList(int machineNum) {
        Intent intent = new Intent(MachineCalculationActivity.this, MachinePointListActivity.class);
        intent.putExtra("machineNum", machineNum);
        intent.putExtra("fromDate", binding.fromDateTextView.getText().toString().replace("\n", "-"));
        intent.putExtra("toDate", binding.toDateTextView.getText().toString().replace("\n", "-"));
        startActivity(intent);
    }

    void manageMachineCalculation() {
        Intent intent = new Intent(MachineCalculationActivity.this, MachineCalculationManageActivity.class);
        startActivity(intent);
    }

    void closeButton() {
        finish();
    }

    /**
     * Reloads the per-machine rows and the totals of all machines for the range, each end at the
     * shop's calculation time.
     */
    void getMachineSums() {
        showLoadingPopupWindow();

        // Totals are zeroed first, so a failed sum request leaves 0p instead of the previous
        // figures.
        binding.addSumTextView.setText("0p");
        binding.subtractSumTextView.setText("0p");
        binding.bonusSumTextView.setText("0p");
        binding.totalSumTextView.setText("0p");

        // Each end of the range is "yyyy-MM-dd" followed by a space and the calculation time.
        String from = binding.fromDateTextView.getText().toString().replace("\n", "-") + " " + shop.getCalculationTime();
        String to = binding.toDateTextView.getText().toString().replace("\n", "-") + " " + shop.getCalculationTime();

        Call<MachineTransactionSumsResponse> call = Singleton.serverAPI().getMachineTransactionSums(from, to);
        call.enqueue(new Callback<MachineTransactionSumsResponse>() {
            @Override
            public void onResponse(Call<MachineTransactionSumsResponse> call, Response<MachineTransactionSumsResponse> response) {
                // Only this reply hides the loading popup. The sum request runs alongside it and
                // is not waited for.
                hideLoadingPopupWindow();
                binding.swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    adapter.loadNewData(response.body().sums);
                } else {
                    showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<MachineTransactionSumsResponse> call, Throwable t) {
                hideLoadingPopupWindow();
                binding.swipeRefreshLayout.setRefreshing(false);
                showToast(getString(R.string.error_network));
            }
        });

        // Machine number 0 asks for the totals of all machines.
        Call<TransactionSumResponse> sumCall = Singleton.serverAPI().getTransactionSum(0, from, to);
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

    /**
     * Refreshes the shop and closes the screen if calculation is disabled or the server refuses.
     */
    void updateShopSetting() {
        Call<ShopResponse> call = Singleton.serverAPI().getShop();
        call.enqueue(new Callback<ShopResponse>() {
            @Override
            public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                if (response.isSuccessful()) {
                    Singleton.getInstance().setShop(response.body().shop);

                    shop = Singleton.getInstance().getShop();

                    if (!shop.getCalculationEnabled()) {
                        showToast(getString(R.string.calculation_is_not_enabled));
                        finish();
                    }
                } else {
                    showToast(Singleton.getErrorMessage(response));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ShopResponse> call, Throwable t) {
                showToast(getString(R.string.error_network));
                // A network failure closes the screen only when no shop was ever cached.
                if (Singleton.getInstance().getShop() == null) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        hideLoadingPopupWindow();
        super.onDestroy();
    }
}
