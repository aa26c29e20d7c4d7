/*
 * Exercises the member edit screen. It opens with a member in the "user" extra, fills its fields
 * from a reload of that member, and on save sends one PUT /api/users/{id} with name, PIN, phone,
 * finger data and active state. It adds a face upload when a face was captured. One test sends the
 * API client to an unreachable address to show what is saved when the reload fails, and another
 * checks the locked activation button and the empty-field checks.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

public class UserEditActivityTest extends AppTestBase {

    /**
     * The activation_enabled extra is put only when false, so passing true opens the screen with
     * the extra absent.
     */
    private static UserEditActivity open(User user, boolean activationEnabled) {
        Intent fromSearch = new Intent(RuntimeEnvironment.getApplication(), UserEditActivity.class)
                .putExtra("user", user);
        if (!activationEnabled) {
            fromSearch.putExtra("activation_enabled", false);
        }
        UserEditActivity activity = Robolectric.buildActivity(UserEditActivity.class, fromSearch).setup().get();
        // Blocks until the name field shows the member's name, so later typing happens after the
        // screen has filled its fields.
        waitFor(() -> user.getName().equals(text(activity, R.id.userNameEditText)));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loadsTheMemberAndSavesChangesActivationAndFace() throws Exception {
        loginAs("Face");
        User member = createMember("수정전회원", "6802", "01068026802", null, null);
        UserEditActivity activity = open(member, true);
        assertEquals("6802", text(activity, R.id.pwdEditText));
        assertEquals("01068026802", text(activity, R.id.phoneEditText));
        assertEquals("0P", text(activity, R.id.pointTextView));
        // The button label names the action it offers, so an active member shows the deactivate
        // label.
        assertEquals("비활성화", text(activity, R.id.activationButton));

        type(activity, R.id.userNameEditText, "수정후회원");
        type(activity, R.id.pwdEditText, "6803");
        type(activity, R.id.phoneEditText, "01068036803");
        // After one click the label flips, and the save below sends InActive for this member.
        activity.findViewById(R.id.activationButton).performClick();
        assertEquals("활성화", text(activity, R.id.activationButton));
        activity.findViewById(R.id.registerFaceButton).performClick();
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FaceCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // The capture screen's result carries a file_path. The test writes a small file first so
        // the upload has real bytes, and the button then reads as registered.
        File face = new File(activity.getFilesDir(), "edit-face.jpg");
        Files.write(face.toPath(), new byte[]{6, 8, 0, 2});
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("file_path", face.getAbsolutePath()));
        assertEquals("등록완료", text(activity, R.id.registerFaceButton));

        activity.findViewById(R.id.saveButton).performClick();
        waitFor(activity::isFinishing);
        assertEquals("회원정보 수정이 완료되었습니다", ShadowToast.getTextOfLatestToast());
        // With no fingerprint taken, fingerData is sent as an empty list.
        assertEquals("PUT /api/users/" + member.getUserIdx() + " {\"user\":{\"name\":\"수정후회원\",\"pwd\":\"6803\","
                        + "\"phoneNumber\":\"01068036803\",\"fingerData\":[],\"active\":\"InActive\"}}",
                lastRequest("PUT /api/users/" + member.getUserIdx()));
        // The face upload is logged as a POST to the member's faces path with nothing after it
        // once trimmed.
        assertEquals("POST /api/users/" + member.getUserIdx() + "/faces",
                lastRequest("POST /api/users/" + member.getUserIdx()).trim());
    }

    @Test
    public void whenTheReloadFailsAnActiveMemberIsSavedActive() throws Exception {
        loginAs("Bio");
        User member = createMember("재조회실패회원", "3691", "", null, null);
        // The cached client is cleared so the next use builds one from the redirected URL. The
        // finally block restores the property and clears the client again, so later tests build a
        // client for the stub server.
        String url = System.getProperty("upos.api.url");
        ReflectionHelpers.setStaticField(Singleton.class, "serverAPI", null);
        System.setProperty("upos.api.url", "http://127.0.0.1:1/"); // nothing answers there
        UserEditActivity activity;
        try {
            activity = Robolectric.buildActivity(UserEditActivity.class, new Intent(
                    RuntimeEnvironment.getApplication(), UserEditActivity.class).putExtra("user", member)).setup().get();
            // The failed reload shows the network-error toast, which is the signal that setup has
            // finished.
            waitFor(() -> activity.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("upos.api.url", url);
            ReflectionHelpers.setStaticField(Singleton.class, "serverAPI", null);
        }

        // With the reload failed, the member from the intent is what gets saved, and its state
        // goes out as Active.
        type(activity, R.id.userNameEditText, "재조회실패회원");
        type(activity, R.id.pwdEditText, "3691");
        activity.findViewById(R.id.saveButton).performClick();
        waitFor(activity::isFinishing);
        assertTrue(lastRequest("PUT /api/users/" + member.getUserIdx()).endsWith("\"active\":\"Active\"}}"));
    }

    @Test
    public void activationCanBeLockedAndAnEmptyNameOrPinIsNotSaved() throws Exception {
        loginAs("Bio");
        User member = createMember("빈칸수정회원", "7913", "", null, null);
        UserEditActivity activity = open(member, false);
        // When activation_enabled is false the button is disabled.
        assertFalse(activity.findViewById(R.id.activationButton).isEnabled());

        // An empty name, then an empty PIN, each show their own toast and stop the save before any
        // request; the screen stays open.
        type(activity, R.id.userNameEditText, "");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals(activity.getString(R.string.put_user_name), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.userNameEditText, "빈칸수정회원");
        type(activity, R.id.pwdEditText, "");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals(activity.getString(R.string.put_user_password), ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("PUT /api/users/" + member.getUserIdx()));
        assertFalse(activity.isFinishing());
    }
}
