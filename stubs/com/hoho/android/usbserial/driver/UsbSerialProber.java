/*
 * Stand-in written for this project. It replaces usb-serial-for-android
 * (com.hoho.android.usbserial, UsbSerialProber), which no registry here serves. Only what the app
 * calls is here. It knows no chip-specific drivers: every attached device that has an interface
 * with a bulk IN and a bulk OUT endpoint is taken as a generic (CDC or vendor) serial device.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the serial devices among the attached USB devices.
 */
public class UsbSerialProber {

    private static final UsbSerialProber DEFAULT_PROBER = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT_PROBER;
    }

    /**
     * Returns one driver per device in usbManager.getDeviceList() that has an interface with a
     * bulk IN and a bulk OUT endpoint, ordered by device name. Other devices are left out.
     */
    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        List<UsbDevice> devices = new ArrayList<>(usbManager.getDeviceList().values());
        devices.sort(Comparator.comparing(UsbDevice::getDeviceName));
        for (UsbDevice device : devices) {
            UsbSerialDriver driver = probe(device);
            if (driver != null) {
                drivers.add(driver);
            }
        }
        return drivers;
    }

    /**
     * The port uses the first interface that holds both bulk endpoints. The device's first
     * Communications-class interface, if any, receives the line settings (CDC ACM).
     */
    private UsbSerialDriver probe(UsbDevice device) {
        UsbInterface controlInterface = null;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                controlInterface = usbInterface;
                break;
            }
        }

        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            UsbEndpoint readEndpoint = null;
            UsbEndpoint writeEndpoint = null;
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN && readEndpoint == null) {
                    readEndpoint = endpoint;
                } else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT && writeEndpoint == null) {
                    writeEndpoint = endpoint;
                }
            }
            if (readEndpoint != null && writeEndpoint != null) {
                UsbSerialPort port = new UsbSerialPort(usbInterface, controlInterface, readEndpoint, writeEndpoint);
                return new UsbSerialDriver(device, port);
            }
        }
        return null;
    }
}
