/*
 * Drives the home screen against a fake reader. The app's writes to the reader are read from the
 * shadow socket's output sink, and the reader's replies are written into its input feeder as built
 * by frame. Each test starts with the reader paired as FP-Reader and a login as type Bio. Captured
 * templates and card IDs are looked up on the stub server, whose seeded members 1 and 2 the
 * assertions expect. Replies arrive on other threads, so checks after a reply or a connection go
 * through waitFor.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;

import java.io.InputStream;
import java.util.Set;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.akexorcist.bluetotohspp.library.DeviceList;

/** The Bluetooth fingerprint/card reader as the home screen joins it (BlueToothService). */
public class BluetoothReaderTest extends AppTestBase {
    /** The capture command: "FT", check number 0, command 0x08, no data, checksum 0x46+0x54+0x08. */
    static final byte[] CAPTURE = {0x46, 0x54, 0, 0, 0x08, 0, 0, (byte) 0xA2, 0};

    BluetoothAdapter adapter;
    BluetoothDevice reader;

    @Before
    public void setUpReader() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        reader = pairReader();
        shadowOf(reader).setName("FP-Reader");
        loginAs("Bio");
    }

    @After
    public void unplugReader() {
        // No late timeout or disconnect of this test may reach another test's screen.
        Singleton.bluetooth().setListener(null);
        Singleton.bluetooth().disConnect();
    }

    @Test
    public void pickingThePairedReaderStoresItAndConnects() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(iconIs(main, R.drawable.ic_bluetooth_off));

        main.findViewById(R.id.bluetoothButton).performClick();
        // The app asks for a device with a started-for-result intent, and the test builds the
        // picker from that same intent.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DeviceList.class.getName(), pick.getComponent().getClassName());
        DeviceList list = Robolectric.buildActivity(DeviceList.class, pick).setup().get();
        ListView rows = findListView(list);
        // Each row is name, newline, address, taken from the paired set that setUpReader built.
        assertEquals("FP-Reader\n" + READER_ADDRESS, rows.getAdapter().getItem(0));
        shadowOf(rows).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Delivering the picker's result stores the address and starts a connection that finishes
        // on another thread, hence the waits.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(READER_ADDRESS, prefs().getString("fingerprint_device_address", null));
        waitFor(() -> Singleton.bluetooth().isConnected());
        waitFor(() -> iconIs(main, R.drawable.ic_bluetooth_on));
    }

    @Test
    public void bluetoothOffAsksToEnableItThenConnectsToTheStoredReader() {
        // While Bluetooth is off the adapter lists no paired devices.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBondedDevices(Set.of());
        // The reader is already stored, so once Bluetooth is on the app can connect without the
        // picker.
        prefs().edit().putString("fingerprint_device_address", READER_ADDRESS).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.bluetoothButton).performClick();
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        // With the adapter off, the button asks the system to enable Bluetooth instead of opening
        // the picker, and nothing connects yet.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        assertTrue(iconIs(main, R.drawable.ic_bluetooth_off));

        shadowOf(adapter).setEnabled(true);
        // The reader is listed as paired again before the result arrives, as an enabled adapter
        // would list it.
        shadowOf(adapter).setBondedDevices(Set.of(reader));
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        waitFor(() -> iconIs(main, R.drawable.ic_bluetooth_on));
    }

    @Test
    public void withoutBluetoothTheButtonSaysItIsNotSupported() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bluetoothButton).performClick();
        // Idling the main looper lets the toast posted by the click show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.bluetooth_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCapturedFingerprintOpensTheMembersPointManagement() throws Exception {
        MainActivity main = startConnected();
        main.findViewById(R.id.managePointButton).performClick();
        // The click writes exactly the capture command. sent consumes the bytes, so later reads
        // see only newer writes.
        assertArrayEquals(CAPTURE, sent());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // Member 1's seeded template.
        reply(frame(0x08, 1, hex("0A1B2C3D4E5F60718293A4B5C6D7E8F9")));
        // The template lookup is a server request, so the next screen starts only after its reply
        // is handled.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PointManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((User) next.getSerializableExtra("user")).getUserIdx());
        // A fingerprint match opens point management without needsPwd, unlike the card case below.
        assertFalse(next.hasExtra("needsPwd"));
        assertFalse(popup.isShowing());
        assertEquals("GET /api/users?fdata=0A1B2C3D4E5F60718293A4B5C6D7E8F9", lastRequest("GET /api/users").trim());
    }

    @Test
    public void aFailedCaptureOrALostReaderShowTheirMessages() throws Exception {
        MainActivity main = startConnected();
        // Counted before the capture so the check below proves that a failed capture sends no
        // lookup.
        long before = requestCount("GET /api/users");
        main.findViewById(R.id.managePointButton).performClick();
        sent();
        // With ok = 0 and no data the capture failed: frame(0x08, 0) is 10 bytes, with checksum
        // byte 0x46 + 0x54 + 0x08 + 1 = 0xA3.
        reply(frame(0x08, 0));
        waitFor(() -> main.getString(R.string.fingerprint_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, requestCount("GET /api/users"));
        // The reply ended the capture's 20 s timeout, so the next capture starts a whole one.
        assertNull(ReflectionHelpers.getField(Singleton.bluetooth(), "mTimeoutTimer"));

        // The reader goes away: the next command cannot be written, the icon turns off.
        shadowOf(socket()).getOutputStreamSink().close();
        // This click's capture command meets the closed stream, and the failed write turns the
        // icon off.
        main.findViewById(R.id.managePointButton).performClick();
        waitFor(() -> iconIs(main, R.drawable.ic_bluetooth_off));
        main.findViewById(R.id.managePointButton).performClick();
        waitFor(() -> main.getString(R.string.bluetooth_not_connected).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCardFromTheReaderOpensPointManagementAskingThePin() throws Exception {
        MainActivity main = startConnected();
        // A 5-byte card: the app keeps its first 4 bytes, as NFC does: member 2's card "A1B2C3D4".
        reply(frame(0x43, 1, hex("A1B2C3D4E5")));
        // No button is pressed: a card frame arriving on its own starts the lookup.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PointManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((User) next.getSerializableExtra("user")).getUserIdx());
        assertTrue(next.getBooleanExtra("needsPwd", false));
        // Only the kept 4 bytes reach the server, as the rfid query parameter.
        assertEquals("GET /api/users?rfid=A1B2C3D4", lastRequest("GET /api/users").trim());
    }

    // ---------------------------------------------------------------- the reader's side

    MainActivity startConnected() {
        // A stored address makes the home connect on start; the method returns only once the icon
        // shows the connection.
        prefs().edit().putString("fingerprint_device_address", READER_ADDRESS).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> iconIs(main, R.drawable.ic_bluetooth_on));
        return main;
    }

    BluetoothSocket socket() throws Exception {
        // Robolectric hands out one socket for every RFCOMM request.
        return reader.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** The bytes the app has written to the reader so far. */
    byte[] sent() throws Exception {
        // Reading consumes the bytes, so each call returns only what was written since the
        // previous one.
        InputStream sink = shadowOf(socket()).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return bytes;
    }

    void reply(byte[] frame) throws Exception {
        // The flushed bytes become readable by the app's reader thread, which parses them as one
        // reader frame.
        shadowOf(socket()).getInputStreamFeeder().write(frame);
        shadowOf(socket()).getInputStreamFeeder().flush();
    }

    /** A reply frame: 4 header bytes, command, size (LE, counting the ok byte), ok, data, checksum (2). */
    static byte[] frame(int cmd, int ok, byte... data) {
        // size counts the ok byte plus the data and is stored little-endian in bytes 5 and 6. The
        // array adds 4 header bytes, the command, the 2 size bytes and 2 checksum bytes, so it is
        // size + 9 long.
        int size = 1 + data.length;
        byte[] f = new byte[size + 9];
        f[0] = 0x46;
        f[1] = 0x54;
        f[4] = (byte) cmd;
        f[5] = (byte) size;
        f[6] = (byte) (size >> 8);
        f[7] = (byte) ok;
        System.arraycopy(data, 0, f, 8, data.length);
        int sum = 0;
        // The sum covers every byte before the checksum, and its low byte goes into the first
        // checksum byte. For frame(0x43, 1, A1 B2 C3 D4 E5), size is 6, the array is 15 bytes and
        // the sum is 1203 = 0x4B3, stored as 0xB3.
        for (int i = 0; i < size + 7; i++) {
            sum += f[i] & 0xFF;
        }
        f[size + 7] = (byte) sum;
        return f;
    }

    static byte[] hex(String s) {
        // Each byte takes two hex digits, and an odd last digit is dropped. "E5" parses to 229 and
        // is stored as the byte 0xE5 (-27).
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    static boolean iconIs(MainActivity main, int drawable) {
        ImageView icon = main.findViewById(R.id.bluetoothImageView);
        // Compares the resource the icon's drawable was created from, so it holds only when the
        // app set the icon by resource id.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == drawable;
    }

    /** DeviceList builds its views in code: its list is the one ListView on the screen. */
    static ListView findListView(DeviceList list) {
        // The content frame's first child is DeviceList's root layout, and only its direct
        // children are searched.
        ViewGroup layout = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        throw new AssertionError("no list");
    }
}
