/*
 * Exercises the coupon purchase screen against a simulated coupon device. Bills sent with
 * deviceSends are counted into coupons; the dispense button then writes one frame per coupon and
 * waits for each echo. When the run ends, the screen posts the member's transactions, which
 * settled() reduces to "machine:change" strings. The checks cover a full run with its bonus
 * coupon, a repeated press, a jam, closing with bills inserted, an out-of-stock retry, and the
 * screen opened without a device. Jams and waits are reached quickly by setting the activity's
 * couponTriedCount and couponTimerCount fields through reflection.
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

import com.coder.upos_android.coupon.CouponPurchaseActivity;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CouponPurchaseActivityTest extends AppTestBase {

    @After
    public void unplug() {
        // The coupon connection lives in Singleton, so it is closed after each test.
        Singleton.couponService().disconnect();
    }

    private static CouponPurchaseActivity openFor(User member) {
        return start(member).get();
    }

    private static ActivityController<CouponPurchaseActivity> start(User member) {
        // The member reaches the screen as the "user" extra.
        return Robolectric.buildActivity(CouponPurchaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponPurchaseActivity.class).putExtra("user", member))
                .setup();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** "machine:change" of each transaction the app sent for the member. */
    private static List<String> settled(User member) {
        String request = lastRequest("POST /api/users/" + member.getUserIdx() + "/transactions");
        // The recorded request has the JSON body starting at its first '{'.
        JsonObject body = new Gson().fromJson(request.substring(request.indexOf('{')), JsonObject.class);
        assertTrue(body.get("request_time").getAsDouble() > 0);
        List<String> items = new ArrayList<>();
        for (JsonElement item : body.getAsJsonArray("transactions")) {
            JsonObject t = item.getAsJsonObject();
            // An item with machine_num 7 and point_changed -60000 becomes "7:-60000".
            items.add(t.get("machine_num").getAsInt() + ":" + t.get("point_changed").getAsInt());
        }
        return items;
    }

    @Test
    public void fiveBillsBuyFiveCouponsAndOneBonusThenTheTransactionsAreSettled() throws Exception {
        couponHomeWithDevice();
        // commit writes the value at once, so the screen reads machine 7 when it opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putInt("coupon_purchase_machine_num", 7).commit();
        User member = newMember("쿠폰구매회원", "01075310001", null, 0);
        CouponPurchaseActivity buy = openFor(member);
        // Opening the screen writes two frames to the device.
        assertEquals("<11><00>", deviceFrames());

        deviceSends("<b1><b1><b1><b1><b1>");
        // Five bills buy five coupons plus one bonus, shown as "5+1"; the inserted total is 5 ×
        // 10,000.
        waitFor(() -> text(buy.getWindow().getDecorView(), R.id.couponCountTextView).equals("5+1"));
        assertEquals("50,000", text(buy.getWindow().getDecorView(), R.id.insertedPointTextView));

        buy.findViewById(R.id.getCouponButton).performClick();
        assertEquals("<11>", deviceFrames());
        // Each of the six coupons is sent as its own frame, and the next is only sent after the
        // device echoes the last one.
        for (int coupon = 1; coupon <= 6; coupon++) {
            assertEquals("<g3>", nextFrame());
            deviceSends("<g3>");
        }

        waitFor(() -> lastRequest("POST /api/users/" + member.getUserIdx() + "/transactions") != null);
        // The bills are credited at machine 7 as +50000, the six coupons are debited as -60000,
        // and the bonus coupon is paid back at machine 20 as +10000. That nets to 0, which the
        // popup shows.
        assertEquals(List.of("7:50000", "7:-60000", "20:10000"), settled(member));
        View result = resultPopup();
        assertEquals("쿠폰구매회원", text(result, R.id.nameTextView));
        assertEquals("0", text(result, R.id.pointChangedTextView));
        assertEquals("0", text(result, R.id.resultPointTextView));
    }

    @Test
    public void aSecondPressAfterTheSettledRunDispensesNothingMore() throws Exception {
        couponHomeWithDevice();
        User member = newMember("쿠폰재발매회원", "01075310004", null, 0);
        CouponPurchaseActivity buy = openFor(member);
        deviceSends("<b1>");
        waitFor(() -> text(buy.getWindow().getDecorView(), R.id.couponCountTextView).equals("1"));
        buy.findViewById(R.id.getCouponButton).performClick();
        // Frames from opening and pressing are discarded, so nextFrame sees the first dispense
        // frame.
        deviceFrames();
        assertEquals("<g3>", nextFrame());
        deviceSends("<g3>");
        resultPopup();

        buy.findViewById(R.id.getCouponButton).performClick();
        // Two seconds of looper time would be enough for a second run to write frames or post
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", deviceFrames());
        assertEquals(1, requestCount("POST /api/users/" + member.getUserIdx() + "/transactions"));
    }

    @Test
    public void aJammedDispenserIsSettledForTheCouponsThatCameOut() throws Exception {
        couponHomeWithDevice();
        User member = newMember("쿠폰걸림회원", "01075310005", null, 0);
        CouponPurchaseActivity buy = openFor(member);
        deviceSends("<b1><b1>");
        waitFor(() -> text(buy.getWindow().getDecorView(), R.id.couponCountTextView).equals("2"));
        buy.findViewById(R.id.getCouponButton).performClick();
        deviceFrames();
        assertEquals("<g3>", nextFrame());
        deviceSends("<g3>");
        assertEquals("<g3>", nextFrame());

        // The device stays silent: the two retries are taken as done and the last wait nearly over.
        ReflectionHelpers.setField(buy, "couponTriedCount", 2);
        ReflectionHelpers.setField(buy, "couponTimerCount", 1);
        waitFor(() -> lastRequest("POST /api/users/" + member.getUserIdx() + "/transactions") != null);
        // With no stored machine number the machine is 0. Two bills add 20000 and the one coupon
        // that came out takes 10000, leaving the member 10,000.
        assertEquals(List.of("0:20000", "0:-10000"), settled(member));
        assertEquals("10,000", text(resultPopup(), R.id.resultPointTextView));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("시간권 발매기 오류로 2장 중 1장만 발매되었습니다.(회원 포인트 10000점 적립)\n관리자에게 문의해주세요.",
                text(alert.getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void closingWithBillsInsertedStopsTheBillsAndSettlesThem() throws Exception {
        couponHomeWithDevice();
        User member = newMember("쿠폰닫기회원", "01075310006", null, 0);
        CouponPurchaseActivity buy = openFor(member);
        deviceSends("<b1><b1>");
        waitFor(() -> text(buy.getWindow().getDecorView(), R.id.couponCountTextView).equals("2"));
        deviceFrames();

        // Closing writes one frame to stop the bills, then settles only the credit, because no
        // coupon was dispensed.
        buy.findViewById(R.id.closeButton).performClick();
        assertEquals("<11>", deviceFrames());
        waitFor(() -> lastRequest("POST /api/users/" + member.getUserIdx() + "/transactions") != null);
        assertEquals(List.of("0:20000"), settled(member));
        assertEquals("20,000", text(resultPopup(), R.id.resultPointTextView));
    }

    @Test
    public void outOfStockShowsItsAlertAndRetryDispensesTheRest() throws Exception {
        couponHomeWithDevice();
        User member = newMember("쿠폰재배출회원", "01075310002", null, 0);
        CouponPurchaseActivity buy = openFor(member);
        deviceFrames();
        deviceSends("<b1>");
        waitFor(() -> text(buy.getWindow().getDecorView(), R.id.couponCountTextView).equals("1"));
        buy.findViewById(R.id.getCouponButton).performClick();
        deviceFrames();
        assertEquals("<g3>", nextFrame());

        // The device reports an error frame instead of the echo, which raises the out-of-stock
        // alert.
        deviceSends("<e3>");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("이용권 배출중 오류가 발생하였습니다\n이용권 1장이 배출되지 않았습니다\n관리자를 호출해주세요",
                text(alert.getWindow().getDecorView(), android.R.id.message));
        // While the alert waits, the coupon countdown holds: no retry goes out behind it.
        ReflectionHelpers.setField(buy, "couponTimerCount", 1);
        // Real time passes so that a retry timer, had it kept running, would have written a frame.
        Thread.sleep(1500);
        assertEquals("", deviceFrames());
        // Confirming the alert resumes dispensing and sends the missing coupon.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals("<g3>", nextFrame());
        deviceSends("<g3>");
        waitFor(() -> lastRequest("POST /api/users/" + member.getUserIdx() + "/transactions") != null);
        // One bill in and one coupon out leave the member's points unchanged.
        assertEquals(List.of("0:10000", "0:-10000"), settled(member));
    }

    @Test
    public void withoutTheCouponDeviceTheScreenRefusesAndClosesAndItsCountdownEnds() throws Exception {
        // No coupon device is connected here, unlike the other tests, so the screen refuses to
        // open.
        loginAs("Coupon");
        ActivityController<CouponPurchaseActivity> screen = start(newMember("쿠폰미연결회원", "01075310003", null, 0));
        CouponPurchaseActivity buy = screen.get();

        assertEquals("시간권 발매기가 연결되어있지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(buy.isFinishing());

        // Once the screen is destroyed, the timer text must stay frozen; it is read before and
        // after 1.5 seconds of real time.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = text(buy.getWindow().getDecorView(), R.id.timerTextView);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, text(buy.getWindow().getDecorView(), R.id.timerTextView));
    }
}
