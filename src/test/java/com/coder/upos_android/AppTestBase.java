package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.UposAuth;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
