/*
 * Tests the coupon point view for a member built from JSON. The view shows the name and the point
 * balance, closes on its close button, stops its countdown once destroyed, and finishes by itself
 * when the countdown runs out.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.coder.upos_android.coupon.CouponUserActivity;
import com.coder.upos_android.model.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class CouponUserActivityTest extends AppTestBase {

    private static CouponUserActivity open() {
        return start().get();
    }

    private static ActivityController<CouponUserActivity> start() {
        // Gson maps the snake_case keys onto User, so the screen gets a User object in the user
        // extra; its 60000 points should show as 60,000P.
        User member = new Gson().fromJson("{\"user_idx\":3,\"name\":\"박지훈\",\"phone_number\":\"01055556666\","
                + "\"point\":60000,\"active\":\"Active\"}", User.class);
        return Robolectric.buildActivity(CouponUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponUserActivity.class).putExtra("user", member))
                .setup();
    }

    private static String text(CouponUserActivity view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void thePointViewShowsTheMemberAndClosesOnItsButtonOrByItself() throws Exception {
        ActivityController<CouponUserActivity> screen = start();
        CouponUserActivity byButton = screen.get();
        assertEquals("박지훈", text(byButton, R.id.nameTextView));
        assertEquals("60,000P", text(byButton, R.id.pointTextView));
        byButton.findViewById(R.id.closeButton).performClick();
        assertTrue(byButton.isFinishing());
        // Its countdown ends with the screen.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = text(byButton, R.id.timerTextView);
        // A real pause longer than one second, followed by draining the looper, would show any
        // update still coming from the destroyed screen's countdown.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, text(byButton, R.id.timerTextView));

        CouponUserActivity byItself = open();
        // Once the timer shows 9초 the countdown is running, and the screen is still open at that
        // point.
        waitFor(() -> text(byItself, R.id.timerTextView).equals("9초"));
        assertFalse(byItself.isFinishing());
        // The countdown needs real time to pass, so the loop sleeps in 50 ms steps and drains the
        // main looper each time, for up to 15 seconds or until the screen finishes.
        long end = System.currentTimeMillis() + 15_000;
        while (!byItself.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(byItself.isFinishing());
    }
}
