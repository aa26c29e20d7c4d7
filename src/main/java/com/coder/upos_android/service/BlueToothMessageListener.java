/*
 * Callbacks for a Bluetooth reader: connection changes and failures, plus received enroll,
 * fingerprint and RFID data, each delivered as a string.
 */
package com.coder.upos_android.service;

import android.bluetooth.BluetoothDevice;

public interface BlueToothMessageListener {
    void onConnected();

    void onDisconnected();

    void enrollReceived(String fpData);

    void fingerPrintReceived(String fpData);

    void rfidReceived(String rfid);

    void onConnectionFailed(BluetoothDevice device);
}
