/*
 * Lets the user pick a device from the names the coupon serial-port service reports and hands the
 * choice back to the caller. The list is loaded once when the screen opens and reloaded by the
 * refresh button. Tapping an entry returns it under the "device_name" extra with RESULT_OK and
 * finishes. Closing finishes without setting a result, so the caller receives the default
 * RESULT_CANCELED.
 */
package com.coder.upos_android.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.coder.upos_android.databinding.ActivityCouponDeviceSelectBinding;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.service.SerialPortService;

public class CouponDeviceSelectActivity extends AppCompatActivity {


    private ActivityCouponDeviceSelectBinding binding;
    SerialPortService serialPortService;
    // 화면의 Device List
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityCouponDeviceSelectBinding.inflate(this.getLayoutInflater());

        setContentView(binding.getRoot());

        // Must be set before afterViews, whose first device list refresh reads from it.
        this.serialPortService = Singleton.couponService();


        this.afterViews();
    }

    private void afterViews() {

        // 디바이스 선택 Popup 화면 List를 Adapter에 연결
        this.adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        this.binding.deviceRecycleView.setAdapter(this.adapter);

        this.binding.deviceRecycleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Device List에서 선택한 Device name을 리턴 (종료)

                Intent intent = new Intent();
                // The tapped position indexes the adapter, so the name returned is the one shown
                // in that row.
                intent.putExtra("device_name", adapter.getItem(i));
                CouponDeviceSelectActivity.this.setResult(RESULT_OK, intent);
                CouponDeviceSelectActivity.this.finish();


            }
        });


        this.refreshDeviceList();
        this.setupClickListeners();

    }

    private void setupClickListeners() {
        this.binding.refreshButton.setOnClickListener(v -> {
            refreshButton();
        });
        this.binding.closeButton.setOnClickListener(v -> {
            closeButton();
        });
    }

    // 장치 목록 Refresh
    void refreshDeviceList() {
        // Clearing first makes each refresh replace the list instead of appending a second copy of
        // the names.
        this.adapter.clear();
        this.adapter.addAll(this.serialPortService.getDeviceNameList());
        this.adapter.notifyDataSetChanged();
    }

    // Refresh 버튼
    void refreshButton() {
        this.refreshDeviceList();
    }

    // 닫기 (취소)
    void closeButton() {
        this.finish();
    }
}
