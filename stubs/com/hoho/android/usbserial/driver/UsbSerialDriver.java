/*
 * Stand-in written for this project. It replaces usb-serial-for-android
 * (com.hoho.android.usbserial, UsbSerialDriver), which no registry here serves. Only what the app
 * calls is here.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

/**
 * One USB serial device found by UsbSerialProber, with its single port.
 */
public class UsbSerialDriver {

    private final UsbDevice device;
    private final List<UsbSerialPort> ports;

    UsbSerialDriver(UsbDevice device, UsbSerialPort port) {
        this.device = device;
        this.ports = Collections.singletonList(port);
    }

    public UsbDevice getDevice() {
        return device;
    }

    /**
     * Always one port.
     */
    public List<UsbSerialPort> getPorts() {
        return ports;
    }
}
