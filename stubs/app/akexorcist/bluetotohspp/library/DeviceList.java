/*
 * Stand-in written for this project. It replaces the BluetoothSPP library
 * (app.akexorcist.bluetotohspp.library, DeviceList), which no registry here serves. Only what the
 * app uses is here. Its views are built in code, so it needs no resources of its own.
 */
package app.akexorcist.bluetotohspp.library;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Bluetooth adapter's paired devices, one row per device ("name\naddress"). A tap on a
 * row finishes with RESULT_OK and the device's address under BluetoothState.EXTRA_DEVICE_ADDRESS;
 * leaving otherwise (back) finishes with RESULT_CANCELED.
 *
 * The texts come from the starting Intent's String extras: "bluetooth_devices" (title),
 * "select_device" (prompt above the list), "no_devices_found" (shown when the list is empty),
 * "scan_for_devices" (scan button) and "scanning" (scan button while a scan runs). The scan button
 * starts discovery; devices found are added to the list.
 */
public class DeviceList extends Activity {

    private BluetoothAdapter bluetoothAdapter;
    private final List<String> addresses = new ArrayList<>();
    private ArrayAdapter<String> listAdapter;
    private Button scanButton;
    private String scanText;
    private String scanningText;
    private boolean receiverRegistered;

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("deprecation")
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    addDevice(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                scanButton.setText(scanText);
                scanButton.setEnabled(true);
            }
        }
    };

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        String title = extra("bluetooth_devices", "Bluetooth devices");
        String prompt = extra("select_device", "Select a device");
        String emptyText = extra("no_devices_found", "No devices found");
        scanText = extra("scan_for_devices", "Scan for devices");
        scanningText = extra("scanning", "Scanning...");
        setTitle(title);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView.setPadding(padding, padding, padding, padding / 2);

        TextView promptView = new TextView(this);
        promptView.setText(prompt);
        promptView.setPadding(padding, 0, padding, padding / 2);

        TextView emptyView = new TextView(this);
        emptyView.setText(emptyText);
        emptyView.setPadding(padding, padding, padding, padding);

        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = new ListView(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(addresses.get(position));
            }
        });

        scanButton = new Button(this);
        scanButton.setText(scanText);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scan();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView);
        root.addView(promptView);
        root.addView(emptyView);
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(scanButton);
        listView.setEmptyView(emptyView);
        setContentView(root);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            scanButton.setEnabled(false);
            return;
        }
        try {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                addDevice(device);
            }
        } catch (SecurityException e) {
            // Without the Bluetooth permission the list stays empty.
        }
    }

    private String extra(String name, String fallback) {
        String value = getIntent().getStringExtra(name);
        return value != null ? value : fallback;
    }

    private void addDevice(BluetoothDevice device) {
        String address = device.getAddress();
        if (address == null || addresses.contains(address)) {
            return;
        }
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            // The address alone is shown.
        }
        addresses.add(address);
        listAdapter.add(name != null ? name + "\n" + address : address);
    }

    private void scan() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(discoveryReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(discoveryReceiver, filter);
            }
            receiverRegistered = true;
        }
        try {
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            if (bluetoothAdapter.startDiscovery()) {
                scanButton.setText(scanningText);
                scanButton.setEnabled(false);
            }
        } catch (SecurityException e) {
            // Without the scan permission nothing is scanned.
        }
    }

    private void pick(String address) {
        stopDiscovery();
        Intent result = new Intent();
        result.putExtra(BluetoothState.EXTRA_DEVICE_ADDRESS, address);
        setResult(RESULT_OK, result);
        finish();
    }

    private void stopDiscovery() {
        try {
            if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        } catch (SecurityException e) {
            // Nothing to stop without the permission.
        }
    }

    @Override
    protected void onDestroy() {
        stopDiscovery();
        if (receiverRegistered) {
            unregisterReceiver(discoveryReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
