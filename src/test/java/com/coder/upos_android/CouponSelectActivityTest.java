/*
 * Tests the coupon dispensing screen for one member. The count is keyed in on number buttons, each
 * coupon is requested from the coupon device one frame at a time, and the member's points are
 * settled by one transaction request for the coupons that actually came out. Tests that dispense
 * set up the device with couponHomeWithDevice and play its side with deviceFrames, nextFrame and
 * deviceSends. The device connection held by the Singleton is disconnected after each test.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.coder.upos_android.coupon.CouponSelectActivity;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CouponSelectActivityTest extends AppTestBase {

    @After
    public void unplug() {
        // The coupon device connection belongs to the Singleton and outlives the screen, so it is
        // closed after every test.
        Singleton.couponService().disconnect();
    }

    private static CouponSelectActivity openFor(User member) {
        return start(member).get();
    }

    private static ActivityController<CouponSelectActivity> start(User member) {
        // The member travels as the user extra, and setup() takes the screen through create, start
        // and resume.
        return Robolectric.buildActivity(CouponSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponSelectActivity.class).putExtra("user", member))
                .setup();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the buttons in the order given, so numButton3 followed by numButton1 keys in 31.
     */
    private static void press(CouponSelectActivity select, int... buttons) {
        for (int button : buttons) {
            select.findViewById(button).performClick();
        }
    }

    @Test
    public void twoCouponsAreDispensedOneByOneAndTheirPointsSettled() throws Exception {
        couponHomeWithDevice();
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putInt("coupon_point_machine_num", 9).commit();
        User member = newMember("쿠폰사용회원", "01075320001", null, 50000);
        CouponSelectActivity select = openFor(member);
        // Discards what the device was sent while the screen opened, so nextFrame below sees only
        // the dispensing requests.
        deviceFrames();

        press(select, R.id.numButton2);
        assertEquals("2", text(select.getWindow().getDecorView(), R.id.couponCountTextView));
        press(select, R.id.getCouponButton);
        // Coupons come out one by one: the second <g1> request is sent only after the device
        // answers the first with <g1>.
        for (int coupon = 1; coupon <= 2; coupon++) {
            assertEquals("<g1>", nextFrame());
            deviceSends("<g1>");
        }

        View result = resultPopup();
        String request = lastRequest("POST /api/users/" + member.getUserIdx() + "/transactions");
        // Two coupons settle as -20000 points, 10,000 each, and the popup shows 50,000 less 20,000
        // as 30,000.
        assertTrue(request.contains("\"machine_num\":9,\"prev_point\":0,\"point_changed\":-20000"));
        assertEquals("50,000", text(result, R.id.prevPoinTextView));
        assertEquals("-20,000", text(result, R.id.pointChangedTextView));
        assertEquals("30,000", text(result, R.id.resultPointTextView));
    }

    @Test
    public void noCountTooManyOrTooFewPointsDispenseNothing() throws Exception {
        couponHomeWithDevice();
        User member = newMember("쿠폰부족회원", "01075320002", null, 50000);
        // The newest transaction for the member is the one newMember made to give the starting
        // 50,000 points; a refused purchase must leave it the newest.
        String pointsGiven = lastRequest("POST /api/users/" + member.getUserIdx() + "/transactions");
        CouponSelectActivity select = openFor(member);
        deviceFrames();

        press(select, R.id.getCouponButton);
        assertEquals("시간권 갯수를 입력해주세요.", ShadowToast.getTextOfLatestToast());

        // 31 is over the limit of 30 and is refused with an alert rather than a toast; its
        // positive button dismisses the alert before the next try.
        press(select, R.id.numButton3, R.id.numButton1, R.id.getCouponButton);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("시간권은 한 번에 최대 30장까지 발매할 수 있습니다.", text(alert.getWindow().getDecorView(), android.R.id.message));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After reset the count is 6, and 6 × 10,000 = 60,000 exceeds the member's 50,000, so the
        // purchase stops before the device is asked for anything.
        press(select, R.id.numButtonReset, R.id.numButton6, R.id.getCouponButton);
        waitFor(() -> "포인트가 부족합니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", deviceFrames());
        assertEquals(pointsGiven, lastRequest("POST /api/users/" + member.getUserIdx() + "/transactions"));
    }

    @Test
    public void outOfStockSettlesOnlyTheCouponsThatCameOut() throws Exception {
        couponHomeWithDevice();
        User member = newMember("쿠폰품절회원", "01075320003", null, 50000);
        CouponSelectActivity select = openFor(member);
        deviceFrames();

        press(select, R.id.numButton2, R.id.getCouponButton);
        assertEquals("<g1>", nextFrame());
        deviceSends("<g1>");
        assertEquals("<g1>", nextFrame());
        // The device reports an error on the second coupon, so only the first is settled: -10,000
        // points, leaving 40,000, and an alert names 1 of 2 coupons.
        deviceSends("<e1>");

        View result = resultPopup();
        assertEquals("-10,000", text(result, R.id.pointChangedTextView));
        assertEquals("40,000", text(result, R.id.resultPointTextView));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("시간권 발매기 오류로 2장 중 1장만 발매되었습니다.(회원 포인트 10000점 차감)\n관리자에게 문의해주세요.",
                text(alert.getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void theCountdownEndsWithTheScreen() throws Exception {
        loginAs("Coupon");
        // No device is set up here; only the countdown is under test.
        ActivityController<CouponSelectActivity> screen = start(newMember("쿠폰종료회원", "01075320004", null, 0));
        CouponSelectActivity select = screen.get();
        select.findViewById(R.id.closeButton).performClick();

        // After destroy, the timer text is read, then read again after a real 1.5 second wait with
        // the looper drained; unchanged text shows nothing still updates it.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = text(select.getWindow().getDecorView(), R.id.timerTextView);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, text(select.getWindow().getDecorView(), R.id.timerTextView));
    }
}
