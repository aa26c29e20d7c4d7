/*
 * Robolectric tests of RegisterActivity's member sign-up. Fields are filled, a face, fingerprint
 * or card is enrolled, and the register button opens TermsActivity, whose agree button creates the
 * member on the test server. openTerms builds the terms screen from the intent that the register
 * click produced, so each test acts on both activities in turn. Face enrollment is driven by
 * returning a result for FaceCaptureActivity, and fingerprint and card enrollment by replies on a
 * reader socket. Checks read button labels, toasts and the logged requests.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class RegisterActivityTest extends AppTestBase {

    /**
     * Logs in with the given type, then builds and resumes RegisterActivity.
     */
    private static RegisterActivity start(String type) {
        loginAs(type);
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * Sets name, PIN and phone; an empty string leaves that field empty.
     */
    private static void fill(Activity activity, String name, String pwd, String phone) {
        ((EditText) activity.findViewById(R.id.userNameEditText)).setText(name);
        ((EditText) activity.findViewById(R.id.pwdEditText)).setText(pwd);
        ((EditText) activity.findViewById(R.id.phoneEditText)).setText(phone);
    }

    /** Clicks register and starts the terms screen it asks for. */
    private static TermsActivity openTerms(RegisterActivity activity) {
        // The click only starts the terms screen. The member is created when the terms are agreed
        // to.
        activity.findViewById(R.id.registerButton).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        // Building TermsActivity from the captured intent carries over the extras the register
        // screen put in it.
        return Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
    }

    private static String termsText(TermsActivity terms) {
        return ((TextView) terms.findViewById(R.id.termsTextView)).getText().toString();
    }

    @Test
    public void agreeingToTheTermsCreatesTheMemberAndUploadsTheFace() throws Exception {
        RegisterActivity activity = start("Face");
        fill(activity, "등록얼굴회원", "2846", "01028462846");
        activity.findViewById(R.id.registerFaceButton).performClick();
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FaceCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        File face = new File(activity.getFilesDir(), "register-face.jpg");
        // Four bytes are enough, since the test checks only that the upload request is sent.
        Files.write(face.toPath(), new byte[]{1, 2, 3, 4});
        // Returns the capture result with the file's path, after which the face button reads 등록완료.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("file_path", face.getAbsolutePath()));
        assertEquals("등록완료", ((Button) activity.findViewById(R.id.registerFaceButton)).getText().toString());

        TermsActivity terms = openTerms(activity);
        // The terms text arrives asynchronously, so the agree click waits for it.
        waitFor(() -> termsText(terms).startsWith("회원 이용약관"));
        terms.findViewById(R.id.agreeButton).performClick();
        assertTrue(terms.isFinishing());

        waitFor(activity::isFinishing);
        assertEquals("회원등록이 완료되었습니다", ShadowToast.getTextOfLatestToast());
        // The trailing space selects the create request. Its fingerData list is empty because no
        // fingerprint was enrolled.
        String created = lastRequest("POST /api/users ");
        assertTrue(created, created.contains(
                "{\"user\":{\"name\":\"등록얼굴회원\",\"pwd\":\"2846\",\"phoneNumber\":\"01028462846\",\"fingerData\":[]}}"));
        // After creation the face goes up in a separate POST under the new member's id.
        assertTrue(lastRequest("POST /api/users/").matches("POST /api/users/\\d+/faces"));
    }

    @Test
    public void enrolledFingerprintAndReaderCardAreSentWithTheMember() throws Exception {
        RegisterActivity activity = start("Bio");
        BluetoothSocket reader = connectReader();
        fill(activity, "등록지문회원", "3957", "");
        activity.findViewById(R.id.registerFingerButton).performClick();
        // The reader's reply carries the fingerprint data, which is sent as fingerData entry
        // number 0.
        readerReplies(reader, 0x07, "3957AABBCCDDEEFF0011223344556677");
        waitFor(() -> "등록완료".equals(((Button) activity.findViewById(R.id.registerFingerButton)).getText().toString()));
        activity.findViewById(R.id.registerRFIDButton).performClick();
        // The card button shows get_rfid and waits for the reader to return a card id.
        assertEquals(activity.getString(R.string.get_rfid), ShadowToast.getTextOfLatestToast());
        readerReplies(reader, 0x0E, "3957BEEF");
        waitFor(() -> "등록완료".equals(((Button) activity.findViewById(R.id.registerRFIDButton)).getText().toString()));

        openTerms(activity).findViewById(R.id.agreeButton).performClick();
        waitFor(activity::isFinishing);
        // The body ends with the fingerprint list and then the card id.
        assertTrue(lastRequest("POST /api/users ").endsWith(
                "\"fingerData\":[{\"number\":0,\"data\":\"3957AABBCCDDEEFF0011223344556677\"}],\"rfid\":\"3957BEEF\"}}"));
    }

    @Test
    public void badNameOrPinOrDisagreeingSendsNothingAndTheTermsAreFetchedOnce() {
        RegisterActivity activity = start("Bio");
        int before = server.requests().size();

        // Empty name: the terms are opened and agreed to, but agreeing fails with put_user_name.
        fill(activity, "", "1234", "");
        TermsActivity first = openTerms(activity);
        waitFor(() -> termsText(first).startsWith("회원 이용약관"));
        first.findViewById(R.id.agreeButton).performClick();
        assertEquals(activity.getString(R.string.put_user_name), ShadowToast.getTextOfLatestToast());

        // A three-digit PIN is refused with put_user_password.
        fill(activity, "핀오류회원", "123", "");
        TermsActivity second = openTerms(activity);
        // No wait is needed here, because the second terms screen shows the text at once; this
        // matches the single /auth/info request counted below.
        assertTrue(termsText(second).startsWith("회원 이용약관"));
        second.findViewById(R.id.agreeButton).performClick();
        assertEquals(activity.getString(R.string.put_user_password), ShadowToast.getTextOfLatestToast());

        fill(activity, "거절회원", "1234", "");
        // Disagreeing sends nothing and leaves the register screen open.
        openTerms(activity).findViewById(R.id.disAgreeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = server.requests().stream().skip(before).toList();
        // Three terms screens but only one fetch of the terms.
        assertEquals(1, sent.stream().filter(r -> r.startsWith("GET /auth/info")).count());
        assertTrue(sent.stream().noneMatch(r -> r.startsWith("POST /api/users")));
        assertFalse(activity.isFinishing());
    }
}
