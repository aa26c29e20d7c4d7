/*
 * Exercises the coupon home screen. The checks cover the notice text and the page it opens, the
 * exit prompt, notice polling when the server has no notices, picking and toggling the coupon
 * serial device, a password-guarded settings button, the key expiry warning and the Bluetooth
 * reader pick. Device connections are held by Singleton rather than by the activity, so unplug
 * closes them after each test to keep state from reaching the next one. The helpers read back an
 * icon's drawable resource id through its Robolectric shadow, and the message of the latest
 * AlertDialog.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.akexorcist.bluetotohspp.library.BluetoothState;
import app.akexorcist.bluetotohspp.library.DeviceList;

import com.coder.upos_android.coupon.CouponDeviceSelectActivity;
import com.coder.upos_android.coupon.CouponMainActivity;
import com.coder.upos_android.coupon.CouponPurchaseActivity;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;
import com.coder.upos_android.model.UposAuth;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.lang.reflect.Field;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

public class CouponMainActivityTest extends AppTestBase {

    @After
    public void unplug() {
        // Both connections outlive any activity, so without this a later test could start already
        // connected.
        Singleton.couponService().disconnect();
        Singleton.bluetooth().disConnect();
    }

    private static SharedPreferences prefs() {
        // The "pref" store is where the screen keeps the chosen device name, the reader address
        // and the warning flags that these tests read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    private static int icon(Activity activity, int id) {
        // The shadow reports which resource the drawable was created from, so icons can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void homeShowsTheNoticeOpensItsPageAndAsksBeforeExit() {
        loginAs("Coupon");
        CouponMainActivity home = Robolectric.buildActivity(CouponMainActivity.class).setup().get();
        TextView ad = home.findViewById(R.id.adTextView);

        // The notice arrives from the server after the screen opens, so its text is awaited rather
        // than read at once.
        waitFor(() -> ad.getText().toString().equals("이번 주 이벤트: 적립 포인트 10% 추가 지급!"));
        assertEquals(0xFF000000, ad.getCurrentTextColor());
        assertTrue(lastRequest("GET /api/shops") != null);
        // No coupon device has been picked yet, so the icon starts out disconnected.
        assertEquals(R.drawable.ic_serial_disconnected, icon(home, R.id.couponDeviceImageView));

        home.findViewById(R.id.goAdButton).performClick();
        assertEquals("해당 페이지로 이동하시겠습니까?", message(latestDialog()));
        // Confirming opens the notice's linked page with ACTION_VIEW, pointing at the server's
        // banner file.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.url() + "files/banner.png", page.getDataString());

        home.findViewById(R.id.exitButton).performClick();
        assertEquals("종료하시겠습니까?", message(latestDialog()));
        // Declining the exit prompt leaves the home screen open.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(home.isFinishing());
    }

    @Test
    public void withNoNoticesHomeWaitsForTheTimersNextFetch() throws Exception {
        loginAs("Coupon");
        // The server's private notices field is swapped for an empty array through reflection and
        // restored in the finally block.
        Field notices = ApiServer.class.getDeclaredField("notices");
        notices.setAccessible(true);
        Object seeded = notices.get(server);
        notices.set(server, new JsonArray());
        try {
            long before = requestCount("GET /notice/list/true");
            Robolectric.buildActivity(CouponMainActivity.class).setup();
            waitFor(() -> requestCount("GET /notice/list/true") > before);
            // About two seconds of real time pass here, so any polling the screen repeats would
            // show up in the count.
            long end = System.currentTimeMillis() + 2000;
            waitFor(() -> System.currentTimeMillis() > end);
            // one fetch from this home's first tick (another home's end of cycle may add one)
            assertTrue(requestCount("GET /notice/list/true") - before < 5);
        } finally {
            notices.set(server, seeded);
        }
    }

    @Test
    public void aPickedCouponDeviceIsStoredConnectedReadAndDisconnectedByItsButton() throws Exception {
        loginAs("Coupon");
        // plugCouponDevice returns the device name that the picker should store once the device is
        // chosen.
        String deviceName = plugCouponDevice();
        CouponMainActivity home = Robolectric.buildActivity(CouponMainActivity.class).setup().get();

        home.findViewById(R.id.couponDeviceButton).performClick();
        // The picker is started for a result, so its answer has to be delivered back to home by
        // hand.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CouponDeviceSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        CouponDeviceSelectActivity select =
                Robolectric.buildActivity(CouponDeviceSelectActivity.class, pick.intent).setup().get();
        ListView list = select.findViewById(R.id.deviceRecycleView);
        // Only the plugged device is listed.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertTrue(select.isFinishing());
        // Robolectric does not deliver results between activities built separately, so the
        // picker's result code and intent are handed to home here.
        shadowOf(home).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        assertEquals(deviceName, prefs().getString("coupon_device_name", ""));
        assertEquals(R.drawable.ic_serial_connected, icon(home, R.id.couponDeviceImageView));
        // Connecting writes exactly one frame to the device.
        assertEquals("<11>", deviceFrames());

        // The picked device is usable: the purchase screen counts a bill it reports.
        User member = newMember("쿠폰장치", "01070001111", null, 0);
        CouponPurchaseActivity buy = Robolectric.buildActivity(CouponPurchaseActivity.class,
                new Intent(home, CouponPurchaseActivity.class).putExtra("user", member)).setup().get();
        // One bill reported by the device is counted as 10,000 points on the purchase screen.
        deviceSends("<b1>");
        TextView inserted = buy.findViewById(R.id.insertedPointTextView);
        waitFor(() -> inserted.getText().toString().equals("10,000"));
        buy.findViewById(R.id.closeButton).performClick();
        // Closing the purchase screen settles the bill through the member's transactions endpoint.
        waitFor(() -> lastRequest("POST /api/users/" + member.getUserIdx() + "/transactions") != null);

        // A second press on the device button disconnects the device and restores the disconnected
        // icon.
        home.findViewById(R.id.couponDeviceButton).performClick();
        assertFalse(Singleton.couponService().isConnected());
        assertEquals(R.drawable.ic_serial_disconnected, icon(home, R.id.couponDeviceImageView));
    }

    @Test
    public void settingsOpenOnlyWithTheKeyPassword() {
        loginAs("Coupon");
        CouponMainActivity home = Robolectric.buildActivity(CouponMainActivity.class).setup().get();

        // The wrong PIN goes first, then the correct one; both pass through the same pad screen
        // titled with the key password.
        for (String pin : new String[]{"9999", "1234"}) {
            home.findViewById(R.id.settingButton).performClick();
            Intent ask = shadowOf(home).getNextStartedActivity();
            assertEquals("키 비밀번호", ask.getStringExtra("title"));
            PasswordActivity pad = Robolectric.buildActivity(PasswordActivity.class, ask).setup().get();
            for (char digit : pin.toCharArray()) {
                // Digit buttons are found by name, numButton0 to numButton9.
                pad.findViewById(pad.getResources().getIdentifier("numButton" + digit, "id", pad.getPackageName()))
                        .performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (pin.equals("9999")) {
                assertEquals(home.getString(R.string.password_not_correct), ShadowToast.getTextOfLatestToast());
                // A wrong PIN shows a toast and starts nothing.
                assertNull(shadowOf(home).getNextStartedActivity());
            }
        }
        // Only the correct PIN leads on to SettingActivity.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aKeyValidForLessThanADayWarnsOnceAndMarksAllWarnings() {
        loginAs("Coupon");
        // A key expiry one hour from now, in the format that valid_date is written in.
        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3_600_000));
        Singleton.getInstance().setAuth(new Gson().fromJson(
                "{\"token\":\"test-token\",\"password\":\"1234\",\"valid_date\":\"" + soon + "\"}", UposAuth.class));

        var controller = Robolectric.buildActivity(CouponMainActivity.class).setup();
        AlertDialog warning = latestDialog();
        assertTrue(message(warning).startsWith("유효기간이 하루 남았습니다."));
        // The three warning counters sum to 3, so every level is marked by this one warning.
        assertEquals(3, prefs().getInt("warning1", 0) + prefs().getInt("warning2", 0) + prefs().getInt("warning3", 0));

        warning.dismiss();
        controller.pause().resume();
        // After a pause and resume the latest dialog is still the first one, so the warning is not
        // shown again.
        assertTrue(latestDialog() == warning);
    }

    @Test
    public void theBluetoothButtonPicksTheReaderAndTheIconShowsItConnected() {
        loginAs("Coupon");
        pairReader();
        CouponMainActivity home = Robolectric.buildActivity(CouponMainActivity.class).setup().get();
        assertEquals(R.drawable.ic_bluetooth_off, icon(home, R.id.bluetoothImageView));

        home.findViewById(R.id.bluetoothButton).performClick();
        ShadowActivity.IntentForResult list = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(DeviceList.class.getName(), list.intent.getComponent().getClassName());
        // The device list's answer is simulated by returning the reader's address with RESULT_OK.
        shadowOf(home).receiveResult(list.intent, Activity.RESULT_OK,
                new Intent().putExtra(BluetoothState.EXTRA_DEVICE_ADDRESS, READER_ADDRESS));

        // The chosen address is stored so that the reader can be found again.
        assertEquals(READER_ADDRESS, prefs().getString("fingerprint_device_address", ""));
        // The connection completes after the result is handled, so the connected icon is awaited.
        waitFor(() -> icon(home, R.id.bluetoothImageView) == R.drawable.ic_bluetooth_on);
        assertTrue(Singleton.bluetooth().isConnected());
    }
}
