/*
 * Shows and edits one day's per-machine calculations for a shop: the user picks a day, and two
 * chained server calls fetch transaction sums and stored calculations, which are merged by machine
 * number, sorted and handed to the list adapter. On each resume the activity fetches the shop
 * settings, which decide the default day and the daily cut-off time used in every query; until
 * they arrive, searching is refused. Edits made with the on-screen number keyboard recompute the
 * eight totals shown under the list. Save and reset send the adapter's edited rows back to the
 * server, and a search warns first when edited rows remain unsaved.
 */
package com.coder.upos_android;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityMachineCalculationManageBinding;
import com.coder.upos_android.model.MachineCalculation;
import com.coder.upos_android.model.MachineTransactionSum;
import com.coder.upos_android.model.Shop;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.request.CreateMachineCalculationsRequest;
import com.coder.upos_android.response.MachineCalculationsResponse;
import com.coder.upos_android.response.MachineTransactionSumsResponse;
import com.coder.upos_android.response.ShopResponse;
import com.coder.upos_android.ui.adapter.MachineCalculationListViewAdapter;
import com.coder.upos_android.ui.keyboard.NumberKeyboard;
import com.coder.upos_android.ui.view.MachineCalculationView;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MachineCalculationManageActivity extends UposBaseAppCompatActivity {

    static String TAG = "MCMActivity";

    /**
     * Shop settings from the last successful fetch in updateShopSetting; null until then, and
     * getMachineCalculations checks it before building a query from its calculation time.
     */
    Shop shop;
    /**
     * Holds the rows on screen; getEditedList feeds save, reset and the unsaved-input warning, and
     * getCalculations feeds the totals.
     */
    MachineCalculationListViewAdapter adapter;

    private ActivityMachineCalculationManageBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMachineCalculationManageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Runs after setContentView because afterViews reads and wires views from the inflated
        // binding.
        afterViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetched on every resume rather than only in onCreate, so a change to the shop settings
        // (or disabling calculation, which closes the screen) takes effect when the user returns.
        updateShopSetting();
    }

    /**
     * Wires the list, keyboard, date label, text scaling and buttons once; it does not load data,
     * which happens only through a search or a swipe refresh.
     */
    private void afterViews() {
        adapter = new MachineCalculationListViewAdapter(this);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen width relative to a 1920-pixel design width, e.g. a 1280-pixel-wide display gives
        // about 0.667; both the adapter and the total labels scale their text by it.
        final float ratio = size.x / 1920.0f;

        binding.recycleView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recycleView.setLayoutManager(layoutManager);

        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe goes through searchButton, not getMachineCalculations directly, so
                // unsaved edits still trigger the warning; every exit path there must clear the
                // refresh spinner.
                searchButton();
            }
        });

        adapter.setRatio(ratio);
        binding.recycleView.setAdapter(adapter);

        // Clicks and focus requests elsewhere move focus to this root view, which through the
        // focus listener below hides the keyboard.
        binding.numberKeyboard.setFocusView(binding.activityMachineCalculationManage);

        binding.numberKeyboard.setListener(new NumberKeyboard.NumberKeyboardListener() {
            @Override
            public void onClicked() {
                // Totals are recomputed on every key press so the summary row follows the value
                // being typed.
                updateTotalPoint();
            }
        });
        // Called once with the still-empty adapter so the total labels show 0 before any data
        // loads.
        updateTotalPoint();

        adapter.setViewListener(new MachineCalculationView.OnMachineCalculationViewListener() {
            @Override
            public void onEditTextFocusChanged(EditText editText, boolean hasFocus) {
                // Each row's field shows the shared keyboard when focused and hides it on losing
                // focus, so only one field is edited at a time.
                if (hasFocus)
                    binding.numberKeyboard.showKeyboard(editText);
                else
                    binding.numberKeyboard.hideKeyboard();
            }
        });

        Calendar cal = Calendar.getInstance(); // create calendar
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // set date format
        // Today is only a placeholder; updateShopSetting replaces it once the shop's cut-off time
        // is known.
        binding.dateTextView.setText(dateFormat.format(cal.getTime())); // get current date time with Calendar().getTime()

        ScalableLayout.LayoutParams params;
        params = binding.totalLayout.getChildLayoutParams(binding.removedPointSumTextView);
        // Each total label's maximum autofit size is its layout-defined text size times the screen
        // ratio, in pixels, so the labels shrink to fit but never grow past the scaled design
        // size.
        binding.removedPointSumTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, params.getScale_TextSize() * ratio);
        params = binding.totalLayout.getChildLayoutParams(binding.addSumTextView);
        binding.addSumTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, params.getScale_TextSize() * ratio);
        params = binding.totalLayout.getChildLayoutParams(binding.addTotalTextView);
        binding.addTotalTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, params.getScale_TextSize() * ratio);
        params = binding.totalLayout.getChildLayoutParams(binding.insertedPointSumTextView);
        binding.insertedPointSumTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, params.getScale_TextSize() * ratio);
        params = binding.totalLayout.getChildLayoutParams(binding.subtractSumTextView);
        binding.subtractSumTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, params.getScale_TextSize() * ratio);
        params = binding.totalLayout.getChildLayoutParams(binding.bonusSumTextView);
        binding.bonusSumTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, params.getScale_TextSize() * ratio);
        params = binding.totalLayout.getChildLayoutParams(binding.machinePointSumTextView);
        binding.machinePointSumTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, params.getScale_TextSize() * ratio);
        params = binding.totalLayout.getChildLayoutParams(binding.subtractTotalTextView);
        binding.subtractTotalTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, params.getScale_TextSize() * ratio);

        binding.selectDateButton.setOnClickListener((v) -> selectDateButton());
        binding.saveButton.setOnClickListener((v) -> saveButton());
        binding.searchButton.setOnClickListener((v) -> searchButton());
        binding.resetButton.setOnClickListener((v) -> resetButton());
        binding.closeButton.setOnClickListener((v) -> closeButton());
    }

    void selectDateButton() {
        // Moving focus to the root first hides the number keyboard before the dialog opens; every
        // button handler starts this way.
        binding.activityMachineCalculationManage.requestFocus();

        String currentDateStr = binding.dateTextView.getText().toString();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added back to write a yyyy-MM-dd
                // label.
                binding.dateTextView.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
            }
        }, Integer.valueOf(currentDateStr.substring(0, 4)), Integer.valueOf(currentDateStr.substring(5, 7)) - 1, Integer.valueOf(currentDateStr.substring(8, 10)));

        dialog.show();
    }
    void saveButton() {
        binding.activityMachineCalculationManage.requestFocus();

        showLoadingPopupWindow();

        // Only rows the adapter reports as edited are sent, not the whole list.
        Call<MachineCalculationsResponse> call = Singleton.serverAPI().createMachineCalculations(new CreateMachineCalculationsRequest(adapter.getEditedList()));
        call.enqueue(new Callback<MachineCalculationsResponse>() {
            @Override
            public void onResponse(Call<MachineCalculationsResponse> call, Response<MachineCalculationsResponse> response) {
                hideLoadingPopupWindow();

                if (response.isSuccessful()) {
                    MachineCalculationManageActivity.this.showToast(getString(R.string.saved));
                    // After a confirmed save the adapter is told everything is saved;
                    // searchButton's warning is driven by the same adapter's edited list.
                    adapter.setAllSaved();
                } else {
                    MachineCalculationManageActivity.this.showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<MachineCalculationsResponse> call, Throwable t) {
                hideLoadingPopupWindow();
                MachineCalculationManageActivity.this.showToast(getString(R.string.error_network));
            }
        });
    }

    /**
     * Asks for confirmation only when edited rows exist; otherwise it loads straight away.
     */
    void searchButton() {
        binding.activityMachineCalculationManage.requestFocus();

        List<MachineCalculation> editedList = adapter.getEditedList();

        // The dialog offers reload-and-discard or cancel; cancelling, by button or by dismissing,
        // must stop the swipe spinner because no request will run to stop it.
        if (editedList.size() > 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int j) {
                    getMachineCalculations();
                }
            });
            alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int j) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
            });
            alert.setOnCancelListener(dialogInterface -> binding.swipeRefreshLayout.setRefreshing(false));
            alert.setMessage("저장되지 않은 입력값이 존재합니다. 저장하지 않고 겁색하시겠습니까?");

            // Text sizes are set after show because the message view and buttons are only
            // available once the dialog has been created.
            AlertDialog alertDialog = alert.show();
            TextView messageText = alertDialog.findViewById(android.R.id.message);
            messageText.setTextSize(25);
            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextSize(20);
            Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextSize(20);
        } else {
            getMachineCalculations();
        }
    }

    /**
     * Resetting clears the values in the adapter and immediately saves the cleared rows, so the
     * reset is stored on the server, not only on screen.
     */
    void resetButton() {
        binding.activityMachineCalculationManage.requestFocus();

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setPositiveButton("초기화", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int j) {
                showLoadingPopupWindow();

                // Must run before getEditedList so the request carries the cleared values.
                adapter.resetValues();

                Call<MachineCalculationsResponse> call = Singleton.serverAPI().createMachineCalculations(new CreateMachineCalculationsRequest(adapter.getEditedList()));
                call.enqueue(new Callback<MachineCalculationsResponse>() {
                    @Override
                    public void onResponse(Call<MachineCalculationsResponse> call, Response<MachineCalculationsResponse> response) {
                        hideLoadingPopupWindow();

                        if (response.isSuccessful()) {
                            MachineCalculationManageActivity.this.showToast(getString(R.string.saved));
                            // A reload after a successful reset replaces the local rows with what
                            // the server now holds.
                            getMachineCalculations();
                        } else {
                            MachineCalculationManageActivity.this.showToast(Singleton.getErrorMessage(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<MachineCalculationsResponse> call, Throwable t) {
                        hideLoadingPopupWindow();
                        MachineCalculationManageActivity.this.showToast(getString(R.string.error_network));
                    }
                });
            }
        });
        alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int j) {

            }
        });
        alert.setMessage("모든 입력값들을 초기화 하시겠습니까?");

        AlertDialog alertDialog = alert.show();
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        messageText.setTextSize(25);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextSize(20);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextSize(20);
    }

    /**
     * Loads the rows for the selected day in two steps: transaction sums for the time window, then
     * stored calculations for the day, merged and sorted before display.
     */
    void getMachineCalculations() {
        if (this.shop == null) {
            // Without shop settings there is no cut-off time to build the window, so the spinner
            // is stopped and the user is told to retry.
            binding.swipeRefreshLayout.setRefreshing(false);
            showToast(getString(R.string.try_it_later));
            return;
        }

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        final String fromDate, toDate;

        try {
            // Parsing and re-formatting the label normalises the date, and adding one day gives
            // the window end, e.g. a chosen day D yields D and D+1 with rollover across month and
            // year ends.
            cal.setTime(dateFormat.parse(binding.dateTextView.getText().toString()));
            fromDate = dateFormat.format(cal.getTime());
            cal.add(Calendar.DATE, 1);
            toDate = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            // An unparsable label ends the load here, before any popup is shown or request is
            // sent.
            return;
        }

        showLoadingPopupWindow();

        // The window runs from the shop's cut-off time on the chosen day to the same time on the
        // next day, so a business day can cross midnight.
        Call<MachineTransactionSumsResponse> call = Singleton.serverAPI().getMachineTransactionSums(fromDate + " " + this.shop.getCalculationTime(), toDate + " " + this.shop.getCalculationTime());
        call.enqueue(new Callback<MachineTransactionSumsResponse>() {
            @Override
            public void onResponse(Call<MachineTransactionSumsResponse> call, Response<MachineTransactionSumsResponse> response) {
                if (response.isSuccessful()) {
                    List<MachineTransactionSum> sums = response.body().sums;

                    // The second request is sent only after the sums arrive; the loading popup
                    // stays up across both calls and is hidden in each outcome of the second call
                    // or in the failing branch of the first.
                    Call<MachineCalculationsResponse> calculationsCall = Singleton.serverAPI().getMachineCalculations(fromDate);
                    calculationsCall.enqueue(new Callback<MachineCalculationsResponse>() {
                        @Override
                        public void onResponse(Call<MachineCalculationsResponse> call, Response<MachineCalculationsResponse> response) {
                            hideLoadingPopupWindow();
                            binding.swipeRefreshLayout.setRefreshing(false);

                            if (response.isSuccessful()) {
                                List<MachineCalculation> calculations = response.body().calculations;
                                // Each sum is attached to the stored calculation with the same
                                // machine number. A machine with a sum but no stored row gets a
                                // new row for the queried date. A stored row without a sum keeps
                                // a null sum, which the totals treat as zero.
                                for(MachineTransactionSum sum : sums) {
                                    MachineCalculation calculation = null;
                                    for(MachineCalculation c : calculations) {
                                        if (c.getMachineNum() == sum.getMachineNum()) {
                                            calculation = c;
                                            break;
                                        }
                                    }
                                    // A machine that has transactions but no stored row gets a
                                    // fresh row dated the chosen day, appended to the list.
                                    if (calculation == null) {
                                        try {
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                            calculation = new MachineCalculation(sum.getMachineNum(), dateFormat.parse(fromDate));
                                            calculations.add(calculation);
                                        } catch (Exception e) {
                                            return;
                                        }
                                    }
                                    calculation.setSum(sum);
                                }

                                Comparator<MachineCalculation> comp = new Comparator<MachineCalculation>() {
                                    @Override
                                    public int compare(MachineCalculation lhs, MachineCalculation rhs) {
                                        return Integer.compare(lhs.getMachineNum(), rhs.getMachineNum());
                                    }
                                };
                                // Rows are ordered by ascending machine number; without this, rows
                                // added for sums without stored data would sit at the end of the
                                // list.
                                Collections.sort(calculations, comp);

                                adapter.loadNewData(calculations);
                                // Totals are recomputed after loading because the new rows and
                                // their sums replace everything the labels were built from.
                                updateTotalPoint();
                            } else {
                                MachineCalculationManageActivity.this.showToast(Singleton.getErrorMessage(response));
                            }
                        }

                        @Override
                        public void onFailure(Call<MachineCalculationsResponse> call, Throwable t) {
                            hideLoadingPopupWindow();
                            binding.swipeRefreshLayout.setRefreshing(false);
                            MachineCalculationManageActivity.this.showToast(getString(R.string.error_network));
                        }
                    });
                } else {
                    binding.swipeRefreshLayout.setRefreshing(false);
                    hideLoadingPopupWindow();
                    MachineCalculationManageActivity.this.showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<MachineTransactionSumsResponse> call, Throwable t) {
                hideLoadingPopupWindow();
                binding.swipeRefreshLayout.setRefreshing(false);
                MachineCalculationManageActivity.this.showToast(getString(R.string.error_network));
            }
        });
    }

    /**
     * Fetches the shop, stores it in the shared Singleton and in the shop field, and either closes
     * the screen or sets the default day from the cut-off time.
     */
    void updateShopSetting() {
        Call<ShopResponse> call = Singleton.serverAPI().getShop();
        call.enqueue(new Callback<ShopResponse>() {
            @Override
            public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                if (response.isSuccessful()) {
                    Singleton.getInstance().setShop(response.body().shop);
                    MachineCalculationManageActivity.this.shop = Singleton.getInstance().getShop();

                    if (!MachineCalculationManageActivity.this.shop.getCalculationEnabled()) {
                        MachineCalculationManageActivity.this.showToast(getString(R.string.calculation_is_not_enabled));
                        // With calculation disabled for the shop the screen cannot be used, so it
                        // closes after the message.
                        MachineCalculationManageActivity.this.finish();
                    } else {
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
                        // Both times become HHmmss integers for a direct comparison; a cut-off of
                        // "06:00:00" becomes 60000.
                        int nowTime = Integer.parseInt(timeFormat.format(cal.getTime()));
                        int calcTime = Integer.parseInt(shop.getCalculationTime().replace(":",""));
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // Before the cut-off the current business day is still yesterday, e.g. at
                        // 05:30:00 (53000 < 60000) the label shows the previous day; at or after
                        // 06:00:00 it shows today.
                        if (nowTime >= calcTime)
                            binding.dateTextView.setText(dateFormat.format(cal.getTime()));
                        else {
                            cal.add(Calendar.DAY_OF_MONTH, -1);
                            binding.dateTextView.setText(dateFormat.format(cal.getTime()));
                        }
                    }
                } else {
                    MachineCalculationManageActivity.this.showToast(Singleton.getErrorMessage(response));
                    MachineCalculationManageActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<ShopResponse> call, Throwable t) {
                MachineCalculationManageActivity.this.showToast(getString(R.string.error_network));
                // A network failure closes the screen only when no shop has ever been loaded into
                // the Singleton; with a cached shop the user stays, though this activity's shop
                // field may still be null.
                if (Singleton.getInstance().getShop() == null)
                    MachineCalculationManageActivity.this.finish();
            }
        });
    }

    /**
     * Sums eight running totals over all rows in the adapter; a row without transaction sums
     * counts add, subtract and bonus as 0.
     */
    void updateTotalPoint() {
        int total[] = {0,0,0,0,0,0,0,0};

        List<MachineCalculation> list = adapter.getCalculations();
        for(MachineCalculation calculation : list) {
            MachineTransactionSum sum = calculation.getSum();
            int addSum = 0, subtractSum = 0, bonusSum = 0;
            if (sum != null) {
                addSum = sum.getAdd();
                subtractSum = sum.getSubtract();
                bonusSum = sum.getBonus();
            }

            total[0] += calculation.getRemovedPoint();
            // Totals 1, 4 and 5 add magnitudes via Math.abs, while totals 2 and 7 use the signed
            // values, so a negative sum shrinks those net totals.
            total[1] += Math.abs(addSum);
            // Net of added amount and removed points, e.g. add 500 with 200 removed adds 300.
            total[2] += (addSum - calculation.getRemovedPoint());
            total[3] += calculation.getInsertedPoint();
            total[4] += Math.abs(subtractSum);
            total[5] += Math.abs(bonusSum);
            total[6] += calculation.getMachinePoint();
            // E.g. subtract 100, bonus 20, inserted 50 and machine point 30 adds 100 - 20 + 50 -
            // 30 = 100.
            total[7] += (subtractSum - bonusSum + calculation.getInsertedPoint() - calculation.getMachinePoint());
        }

        binding.removedPointSumTextView.setText(getStringFromValue(total[0]));
        binding.addSumTextView.setText(getStringFromValue(total[1]));
        binding.addTotalTextView.setText(getStringFromValue(total[2]));
        binding.insertedPointSumTextView.setText(getStringFromValue(total[3]));
        binding.subtractSumTextView.setText(getStringFromValue(total[4]));
        binding.bonusSumTextView.setText(getStringFromValue(total[5]));
        binding.machinePointSumTextView.setText(getStringFromValue(total[6]));
        binding.subtractTotalTextView.setText(getStringFromValue(total[7]));
    }

    String getStringFromValue(int v) {
        // US grouping with commas, e.g. 1234567 becomes "1,234,567" and -300 stays "-300".
        return NumberFormat.getNumberInstance(Locale.US).format(v);
    }

    void closeButton() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Hides any loading popup left by a request still in flight before the activity's window
        // goes away.
        hideLoadingPopupWindow();

        super.onDestroy();
    }
}
