/*
 * Boots the app as a launcher would and prints what its first screen shows, with Robolectric
 * acting as the device and the base class's stub server as the backend. The activity class comes
 * from resolving a MAIN/LAUNCHER intent restricted to the app's package. It is then built with
 * that same intent, and its window's view tree is walked to print the visible text.
 */
package com.coder.upos_android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start (not a test: `mvn -q test -Dtest=StartApp`): Robolectric plays the device,
 * the stub server plays the shop's server, and the manifest's launcher activity starts; what its
 * screen shows is printed.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when no activity in the package answers the launcher
        // intent, and in that case reading activityInfo here throws.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Server: " + server.url());
        System.out.println("Screen: " + name);
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped together with its whole subtree.
     * EditText is tested before TextView because it is a subclass, so fields print as hint and
     * text while other text views print only their text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
