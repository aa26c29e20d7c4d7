/*
 * Drives a USB serial device that issues coupons and accepts bills, using the
 * usb-serial-for-android library. connect opens the device whose name is saved in preferences,
 * sets 19200 baud, 8 data bits, 1 stop bit and no parity, and starts a SerialInputOutputManager on
 * a single-thread executor. Its listener buffers incoming text and reports coupon and bill tokens
 * to the two listener interfaces. Commands are short bracketed strings, written only while the
 * port is open. disconnect stops the reader and closes the port, and the reader thread also calls
 * it when reading fails.
 */
package com.coder.upos_android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialPortService {
    private UsbSerialPort port;
    private final Context context;
    /**
     * Received text not yet matched to a token; it is appended to and cleared on the reader
     * thread.
     */
    private String msgStr = "";

    private final static String TAG = "SerialPortService";
    /**
     * Last requested bill-accept state; connect sets it to false once the port is open.
     */
    private boolean isBillInsertOn = true;

    private CouponServiceListener couponServiceListener;
    private BillServiceListener billServiceListener;

    public SerialPortService(Context context) {
        this.context = context;
    }

    public void setCouponServiceListener(CouponServiceListener couponServiceListener) {
        this.couponServiceListener = couponServiceListener;
    }
    public void setBillServiceListener(BillServiceListener billServiceListener) {
        this.billServiceListener = billServiceListener;
    }

    public void getCoupon() {
        writeCommand("<g1>");
    }

    public void getCoupon2() {
        writeCommand("<g3>");
    }

    public void setBillInsertOn(boolean billInsertOn) {
        isBillInsertOn = billInsertOn;
        // The flag changes even when no port is open, and in that case writeCommand sends nothing.
        if (isBillInsertOn) {
            writeCommand("<00>");
        } else {
            writeCommand("<11>");
        }
    }

    private void writeCommand(String command) {
        // Read once: the reader thread's disconnect may clear the field meanwhile.
        UsbSerialPort port = this.port;
        if (isConnected() && port != null) {
            try {
                // Blocks for up to 1000 ms; a write failure is only logged, so callers get no
                // signal of it.
                port.write(command.getBytes(StandardCharsets.UTF_8), 1000);
            } catch (IOException e) {
                Log.e(TAG, "Write error: " + e.getMessage());
            }
        }
    }

    /**
     * Lists the names of attached USB devices that the prober has a serial driver for; these are
     * the values connect compares with the saved "coupon_device_name".
     */
    public List<String> getDeviceNameList() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> driverList = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        List<String> deviceNameList = new ArrayList<>();
        for (UsbSerialDriver driver : driverList) {
            deviceNameList.add(driver.getDevice().getDeviceName());
        }
        return deviceNameList;
    }

    public boolean isConnected() {
        UsbSerialPort port = this.port;
        return port != null && port.isOpen();
    }

    public boolean connect() {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String desiredDevice = prefs.getString("coupon_device_name", "");

        // With no saved device name there is nothing to match, so no USB scan is done.
        if (desiredDevice.isEmpty()) {
            return false;
        }

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> driverList = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        for (UsbSerialDriver driver : driverList) {
            String deviceName = driver.getDevice().getDeviceName();
            if (deviceName.equals(desiredDevice)) {
                // openDevice gives null when the device cannot be opened; the loop then moves on
                // and, with no other match, connect returns false.
                UsbDeviceConnection connection = usbManager.openDevice(driver.getDevice());
                if (connection != null) {
                    // Only the driver's first port is used.
                    UsbSerialPort selectedPort = driver.getPorts().get(0);
                    try {
                        selectedPort.open(connection);
                        selectedPort.setParameters(19200, 8, 1, UsbSerialPort.PARITY_NONE);
                        // The field is set before the reader starts and before setBillInsertOn,
                        // because writeCommand writes only once isConnected sees this open port.
                        this.port = selectedPort;
                        this.serialInputOutputManager = new SerialInputOutputManager(port, serialPortListener);
                        // The executor has one thread, so this reader waits in the queue until any
                        // reader from an earlier connect has ended.
                        executorService.submit(serialInputOutputManager);
                        setBillInsertOn(false);
                        return true;
                    } catch (IOException e) {
                        Log.d(TAG, "connect: " + e.getMessage());
                        try {
                            // Frees the port and its connection, so a later connect can claim them.
                            selectedPort.close();
                        } catch (IOException ignored) {
                        }
                        this.port = null;
                    }
                }
            }
        }

        return false;
    }

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private SerialInputOutputManager serialInputOutputManager;

    private final SerialInputOutputManager.Listener serialPortListener = new SerialInputOutputManager.Listener() {
        @Override
        public void onNewData(byte[] bytes) {
            // Chunks are appended because a token can arrive split across reads, e.g. "<b" and
            // then "1>".
            msgStr += new String(bytes, StandardCharsets.UTF_8);

            // Only the end of the buffer is checked: text before a token is dropped along with it,
            // and text that never ends in a token stays and keeps growing.
            if (msgStr.endsWith("<g1>") || msgStr.endsWith("<g3>")) {
                if (couponServiceListener != null) {
                    couponServiceListener.onCouponIssued();
                }
                msgStr = "";
            } else if (msgStr.endsWith("<e1>") || msgStr.endsWith("<e3>")) {
                if (couponServiceListener != null) {
                    couponServiceListener.onCouponOutOfStock();
                }
                msgStr = "";
            } else if (msgStr.endsWith("<b1>")) {
                if (billServiceListener != null) {
                    billServiceListener.onBillInserted();
                }
                msgStr = "";
            }
        }

        @Override
        public void onRunError(Exception e) {
            Log.d(TAG, "onRunError: " + e.getLocalizedMessage());
            // Runs on the reader thread; closing the port makes isConnected false, so later
            // commands are skipped until connect succeeds again.
            disconnect();
        }
    };

    public void disconnect() {
        // The reader is stopped before the port is closed, and the field is cleared so a second
        // disconnect does not stop it again.
        if (serialInputOutputManager != null) {
            serialInputOutputManager.stop();
            serialInputOutputManager = null;
        }

        if (port != null) {
            try {
                port.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing port: " + e.getMessage());
            }
            // Clearing the field makes isConnected return false.
            port = null;
        }
    }

    public interface CouponServiceListener {
        void onCouponOutOfStock();
        void onCouponIssued();
    }

    public interface BillServiceListener {
        void onBillInserted();
    }
}
