/*
 * Tests the login screen the launcher opens: empty fields are caught on the screen with no request
 * sent, and a key the token endpoint refuses shows the refusal and opens nothing.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity startLauncher() {
        // Resolves the package's launcher intent to confirm that LoginActivity is the app's entry
        // point, then builds that activity directly.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
        return controller.setup().get();
    }

    @Test
    public void emptyFieldsShowTheFieldErrorAndSendNothing() {
        LoginActivity activity = startLauncher();
        EditText key = activity.findViewById(R.id.keyEditText);
        EditText pwd = activity.findViewById(R.id.pwEditText);
        Button login = activity.findViewById(R.id.loginButton);
        // Counts token requests so far; neither refused click below may add one.
        long before = requestCount("POST /auth/token");

        login.performClick();
        // The key is checked before the password: with both fields empty the key gets the error,
        // and the password's error shows once the key is filled.
        assertEquals(activity.getString(R.string.error_field_required), key.getError());

        key.setText("KEY-1");
        login.performClick();
        assertEquals(activity.getString(R.string.error_field_required), pwd.getError());
        assertEquals(before, requestCount("POST /auth/token"));
    }

    @Test
    public void theLicenceServerRefusesTheKeyAndNothingOpens() {
        // Fixes the device's ANDROID_ID, which the login sends as udid and the last assertion
        // expects.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        LoginActivity activity = startLauncher();
        ((EditText) activity.findViewById(R.id.keyEditText)).setText("KEY-1");
        ((EditText) activity.findViewById(R.id.pwEditText)).setText("secret");
        activity.findViewById(R.id.loginButton).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the start of the toast is compared, so any text after the expiry message does not
        // matter.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("키 유효 기한이 만료되었습니다."));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // matches takes a regular expression, so the body's opening brace is escaped; the string
        // is the request line followed by the JSON body.
        assertTrue(lastRequest("POST /auth/token").matches(
                "POST /auth/token \\{\"auth_key\":\"KEY-1\",\"password\":\"secret\",\"udid\":\"device-1\"}"));
    }
}
