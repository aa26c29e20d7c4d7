/*
 * Stand-in written for this project. It replaces the BluetoothSPP library
 * (app.akexorcist.bluetotohspp.library, BluetoothState), which no registry here serves. Only what
 * the app uses is here.
 */
package app.akexorcist.bluetotohspp.library;

/**
 * Names shared by DeviceList and the activities that start it.
 */
public final class BluetoothState {

    /**
     * The key of the picked device's address (a String) in the result Intent of DeviceList.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothState() {
    }
}
