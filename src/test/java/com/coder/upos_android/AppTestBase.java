package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.coupon.CouponMainActivity;
import com.coder.upos_android.model.PointTransaction;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.UposAuth;
import com.coder.upos_android.model.User;
import com.coder.upos_android.request.CreateTransactionsRequest;
import com.coder.upos_android.request.CreateUserRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/**
 * Plays the host's part for the app's tests: one stub API server per JVM on 127.0.0.1, Retrofit
 * calling back on the main looper as on a device, and the state that the key login leaves.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static ApiServer server;

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("upos.api.url", server.url());
            // Retrofit picks its Android platform (callbacks on the main looper) only on Dalvik.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            new retrofit2.Retrofit.Builder();
            System.setProperty("java.vm.name", vm);
        }
        // Each test has a new application: drop what the app kept from the previous one.
        UposBaseAppCompatActivity.currentActivity = null;
        Field shared = Singleton.class.getDeclaredField("sharedObject");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    /** What a successful key login leaves: the auth and the prefs auth_key and type. */
    static void loginAs(String type) {
        UposAuth auth = new Gson().fromJson(
                "{\"token\":\"test-token\",\"password\":\"1234\",\"valid_date\":\"2099-12-31 00:00:00\"}",
                UposAuth.class);
        Singleton.getInstance().setAuth(auth);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("auth_key", "TESTKEY").putString("type", type).commit();
    }

    /** The last request to the server that starts with the prefix ("METHOD /path"), or null. */
    static String lastRequest(String prefix) {
        String found = null;
        for (String request : server.requests()) {
            if (request.startsWith(prefix)) {
                found = request;
            }
        }
        return found;
    }

    /** How many requests to the server so far start with the prefix ("METHOD /path"). */
    static long requestCount(String prefix) {
        return server.requests().stream().filter(request -> request.startsWith(prefix)).count();
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the PIN pad from the intent the app sent and taps the digits, as the user would. */
    static void enterPin(Intent padIntent, String digits) {
        assertEquals(PasswordActivity.class.getName(), padIntent.getComponent().getClassName());
        PasswordActivity pad = Robolectric.buildActivity(PasswordActivity.class, padIntent).setup().get();
        int[] buttons = {R.id.numButton0, R.id.numButton1, R.id.numButton2, R.id.numButton3, R.id.numButton4,
                R.id.numButton5, R.id.numButton6, R.id.numButton7, R.id.numButton8, R.id.numButton9};
        for (char digit : digits.toCharArray()) {
            pad.findViewById(buttons[digit - '0']).performClick();
        }
    }

    /** A member of the test's own, created on the server (template: a fingerprint hex, or null). */
    static User createMember(String name, String pwd, String phone, String rfid, String template)
            throws IOException {
        JsonArray fingers = new JsonArray();
        if (template != null) {
            JsonObject finger = new JsonObject();
            finger.addProperty("number", 0);
            finger.addProperty("data", template);
            fingers.add(finger);
        }
        return Singleton.serverAPI().createUser(new CreateUserRequest(name, pwd, phone, fingers, rfid))
                .execute().body().user;
    }

    private static boolean readerConnected;

    /** Stops the reader's threads that connectReader started. */
    @After
    public void disconnectReader() {
        if (readerConnected) {
            readerConnected = false;
            Singleton.bluetooth().disConnect();
        }
    }

    /**
     * Pairs a reader in Robolectric's Bluetooth shadows and connects the app's BlueToothService to
     * it (call with an activity started); returns the socket whose input feeds reader replies.
     */
    static BluetoothSocket connectReader() throws IOException {
        BluetoothDevice reader = pairReader();
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("fingerprint_device_address", reader.getAddress()).commit();
        Singleton.bluetooth().connect();
        waitFor(() -> Singleton.bluetooth().isConnected());
        readerConnected = true;
        return reader.createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    /** One reader reply frame: "FT", 2 bytes, command, size (ok + data), ok = 1, data (hex), checksum. */
    static void readerReplies(BluetoothSocket socket, int command, String dataHex) throws IOException {
        byte[] data = HexFormat.of().parseHex(dataHex);
        OutputStream in = shadowOf(socket).getInputStreamFeeder();
        in.write(new byte[]{0x46, 0x54, 0, 0, (byte) command, (byte) (data.length + 1), 0, 1});
        in.write(data);
        in.write(new byte[]{0, 0});
        in.flush();
    }

    // ---- coupon mode devices (added for the coupon jobs)

    /**
     * Plugs in a USB serial device (bulk IN with 1-byte packets, bulk OUT) with permission, as the
     * coupon/bill device; returns its name. Nothing is stored in the prefs.
     */
    static String plugCouponDevice() {
        UsbInterface data = new UsbInterface(0, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 1, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 0);
        config.setInterfaces(new Parcelable[]{data});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1a86, 0x7523, 0, 0, 0,
                "maker", "coupon", "1.0", new UsbConfiguration[]{config}, "SN1",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN1";
                    }
                });
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device.getDeviceName();
    }

    /** The device side of the connection the coupon service talks through now. */
    static ShadowUsbDeviceConnection couponDevice() {
        UsbSerialPort port = ReflectionHelpers.getField(Singleton.couponService(), "port");
        UsbDeviceConnection connection = ReflectionHelpers.getField(port, "connection");
        return shadowOf(connection);
    }

    /** What the app has written to the coupon device since the last call. */
    static String deviceFrames() throws IOException {
        InputStream in = couponDevice().getOutgoingDataStream();
        return new String(in.readNBytes(in.available()), StandardCharsets.UTF_8);
    }

    /** The coupon device sends these bytes (from the test thread). */
    static void deviceSends(String frames) {
        couponDevice().writeIncomingData(frames.getBytes(StandardCharsets.UTF_8));
    }

    static final String READER_ADDRESS = "00:11:22:33:44:55";

    /** A switched-on adapter with the fingerprint reader paired and the permission granted. */
    static BluetoothDevice pairReader() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance(READER_ADDRESS);
        shadowOf(adapter).setBondedDevices(Set.of(reader));
        return reader;
    }

    /** A new member made through the API (fingerprint template optional), given points on machine 1. */
    static User newMember(String name, String phone, String finger, int points) throws IOException {
        User user = createMember(name, "4321", phone, null, finger);
        if (points == 0) {
            return user;
        }
        return Singleton.serverAPI().createUserTransactions(user.getUserIdx(), new CreateTransactionsRequest(
                List.of(new PointTransaction(user.getUserIdx(), 1, false, points, "test")),
                "test-points-" + user.getUserIdx(), System.currentTimeMillis() / 1000.0)).execute().body().user;
    }

    /** Coupon home started with the coupon device plugged and stored (it connects it) and the shop loaded. */
    static CouponMainActivity couponHomeWithDevice() {
        loginAs("Coupon");
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("coupon_device_name", plugCouponDevice()).commit();
        CouponMainActivity home = Robolectric.buildActivity(CouponMainActivity.class).setup().get();
        waitFor(() -> Singleton.getInstance().getShop().getCouponBonus() > 0);
        return home;
    }

    /** The next frame the app writes to the coupon device, letting its delayed posts run. */
    static String nextFrame() {
        StringBuilder frame = new StringBuilder();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                frame.append(deviceFrames());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return frame.length() > 0;
        });
        return frame.toString();
    }

    /** The coupon screens' result popup (the last popup shown, once it is the one with the result point). */
    static View resultPopup() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.resultPointTextView) != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The server's answer to a GET the app sent (a request as lastRequest gives it), asked again. */
    static JsonObject serverAnswer(String request) {
        try (InputStreamReader in = new InputStreamReader(
                new URL(server.url() + request.trim().substring("GET /".length())).openStream(),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets one of the stub server's shop settings (e.g. "calculation_enabled"); returns the old value.
     * Then lets the app handle the shop replies already answered, so none reaches a later test.
     */
    static int setShopSetting(String key, int value) {
        int old;
        try {
            Field field = ApiServer.class.getDeclaredField("shop");
            field.setAccessible(true);
            synchronized (server) {
                JsonObject shop = (JsonObject) field.get(server);
                old = shop.get(key).getAsInt();
                shop.addProperty(key, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        return old;
    }
}
