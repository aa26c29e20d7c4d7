/*
 * Drives the settings flow in Robolectric against the shared stub server. The main screen's
 * settings button sits behind a key PIN. The settings screen shows the licence data and writes
 * each choice into the "pref" shared preferences. The coupon machine-number dialogs keep their old
 * value when input does not parse. The key password change walks three PIN screens before sending
 * a single PUT /auth/key. Each test logs in first, then reads results from views, started intents,
 * toasts, preferences and the server's request log.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTestBase {

    /**
     * Opens the same "pref" file the activity writes, so an assertion sees a choice as soon as the
     * click handler has stored it.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /**
     * Counts key-change lines in the server's request log, which persists across tests, so callers
     * compare a count taken before an action with one taken after it rather than expecting zero.
     */
    private static long keyChanges() {
        return server.requests().stream().filter(r -> r.startsWith("PUT /auth/key")).count();
    }

    /**
     * Runs every task queued on the main looper, so toasts and screens started from posted work
     * exist before the test inspects them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the open number dialog and saves it. */
    private static void answer(String text) {
        // Takes the most recently shown dialog and expects its custom view to be the EditText the
        // number is typed into.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the positive click lets the work posted by the handler finish before the
        // caller reads button labels or preferences.
        idle();
    }

    @Test
    public void theSettingsButtonAsksTheKeyPassword() {
        loginAs("Bio");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.settingButton).performClick();
        Intent pad = shadowOf(main).getNextStartedActivity();
        // The PIN pad's title extra marks it as the key-password prompt.
        assertEquals("키 비밀번호", pad.getStringExtra("title"));
        // A PIN the pad rejects yields the not-correct toast, and after idling no SettingActivity
        // is started; only 1234 on the second try opens it.
        enterPin(pad, "4321");
        idle();
        assertEquals(main.getString(R.string.password_not_correct), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.settingButton).performClick();
        enterPin(shadowOf(main).getNextStartedActivity(), "1234");
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowTheKeyAndStoreTheChoices() {
        loginAs("Bio");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // These are the licence key, expiry date and version the screen shows after the Bio login.
        assertEquals("TESTKEY", ((TextView) activity.findViewById(R.id.keyTextView)).getText().toString());
        assertEquals("2099년 12월 31일", ((TextView) activity.findViewById(R.id.validDateTextView)).getText().toString());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.versionTextView)).getText().toString());

        CheckBox keepWifi = activity.findViewById(R.id.keepWifiCheckBox);
        // The box starts checked; one click must write false, and the default of true passed to
        // getBoolean makes a missing key fail the assertion.
        assertTrue(keepWifi.isChecked());
        keepWifi.performClick();
        assertFalse(prefs(activity).getBoolean("KeepWifi", true));

        // A single rotate click both stores "right" and requests reverse landscape, so the stored
        // value and the live orientation move together.
        activity.findViewById(R.id.rotateButton).performClick();
        assertEquals("right", prefs(activity).getString("rotation", null));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());

        Button keypad = activity.findViewById(R.id.keypadTypeButton);
        assertEquals("유포스키패드", keypad.getText().toString());
        // One click switches the label from the UPOS keypad to the plain keypad and stores DEFAULT
        // under keypad_type.
        keypad.performClick();
        assertEquals("일반키패드", keypad.getText().toString());
        assertEquals("DEFAULT", prefs(activity).getString("keypad_type", null));

        activity.findViewById(R.id.applyPaymentButton).performClick();
        // Payment opens an ACTION_VIEW intent whose URL ends with the login's auth token; the
        // manual button opens a URL ending in .pdf.
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payment.getAction());
        assertTrue(payment.getDataString().endsWith("auth_token=test-token"));
        activity.findViewById(R.id.downloadMenualButton).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith(".pdf"));
    }

    @Test
    public void couponMachineNumbersIgnoreInputThatIsNoNumber() {
        loginAs("Coupon");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Button point = activity.findViewById(R.id.pointMachineNumButton);
        Button purchase = activity.findViewById(R.id.purchaseMachineNumButton);

        point.performClick();
        // Each answer goes through the newest dialog, so every button click must come before its
        // answer call.
        answer("7");
        purchase.performClick();
        answer("12");
        assertEquals("배출번호 : 7", point.getText().toString());
        assertEquals("발매번호 : 12", purchase.getText().toString());

        point.performClick();
        // An empty answer does not parse, and 9999999999 is larger than the int maximum
        // 2147483647, so both are dropped: preferences keep 7 and 12 and the label keeps its old
        // number.
        answer("");
        purchase.performClick();
        answer("9999999999");
        assertEquals(7, prefs(activity).getInt("coupon_point_machine_num", 0));
        assertEquals(12, prefs(activity).getInt("coupon_purchase_machine_num", 0));
        assertEquals("배출번호 : 7", point.getText().toString());
    }

    @Test
    public void changingTheKeyPasswordTakesThreePinStepsAndTheLicenceServerRefuses() {
        loginAs("Bio");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The three pads come in a fixed order (current, new, confirm), and each accepted PIN
        // starts the next one.
        activity.findViewById(R.id.changePwdButton).performClick();
        Intent current = shadowOf(activity).getNextStartedActivity();
        assertEquals("현재 비밀번호", current.getStringExtra("title"));
        enterPin(current, "1234");
        Intent fresh = shadowOf(activity).getNextStartedActivity();
        assertEquals("새 비밀번호", fresh.getStringExtra("title"));
        enterPin(fresh, "5678");
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals("비밀번호 확인", confirm.getStringExtra("title"));
        enterPin(confirm, "5678");

        // The server's answer arrives off the main thread, so the test waits for any toast. The
        // stub licence server refuses with the expired-key message, yet the logged body shows that
        // the current and new PINs were sent together in one request.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("키 유효 기한이 만료되었습니다."));
        assertEquals("PUT /auth/key {\"password\":\"1234\",\"new_password\":\"5678\"}", lastRequest("PUT /auth/key"));
    }

    @Test
    public void aWrongCurrentPasswordOrConfirmStopsTheChange() {
        loginAs("Bio");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Baseline count, so the last assertion covers only requests made by this test.
        long changes = keyChanges();

        activity.findViewById(R.id.changePwdButton).performClick();
        // A wrong current PIN stops the flow immediately: a toast appears and no new-PIN pad is
        // started.
        enterPin(shadowOf(activity).getNextStartedActivity(), "0000");
        idle();
        assertEquals(activity.getString(R.string.password_not_correct), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.changePwdButton).performClick();
        enterPin(shadowOf(activity).getNextStartedActivity(), "1234");
        enterPin(shadowOf(activity).getNextStartedActivity(), "5678");
        // A confirm of 5679 against 5678 shows the mismatch toast, and the request count stays
        // unchanged.
        enterPin(shadowOf(activity).getNextStartedActivity(), "5679");
        idle();
        assertEquals("비밀번호 확인이 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(changes, keyChanges()); // nothing sent
    }
}
