/*
 * Robolectric tests for the home screen: the paged transaction strip, taps and long presses on its
 * tiles, shop settings that hide machine numbers and cap the strip, rotating notices and their
 * links, the notice timer stopping with the screen, exit confirmation, warnings as the auth key
 * nears its expiry, and PIN and OTP member lookups. Strip requests are matched against PAGE, the
 * fixed query prefix the strip sends, and counted with count. Steps rely on waitFor and idle to
 * let server replies and posted main-thread work finish before asserting.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.coder.upos_android.model.PointTransaction;
import com.coder.upos_android.model.Shop;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;
import com.coder.upos_android.model.UposAuth;
import com.coder.upos_android.ui.adapter.TransactionListViewAdapter;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    /**
     * Every strip request starts with this query (all types, machine 0, is_bonus 2, a fixed wide
     * date range); tests append the paging parameters.
     */
    private static final String PAGE = "GET /api/transactions?type=all&machine_no=0&is_bonus=2"
            + "&from=2016-01-01%2000%3A00%3A00&to=2100-01-01%2000%3A00%3A00&";

    private static TransactionListViewAdapter strip(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.transactionRecycleView);
        return (TransactionListViewAdapter) list.getAdapter();
    }

    private static int count(String prefix) {
        return (int) server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeLoadsTheShopAndPagesTheTransactionStrip() throws Exception {
        loginAs("Bio");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.transactionRecycleView);
        TransactionListViewAdapter adapter = strip(activity);
        waitFor(() -> adapter.getItemCount() > 0);

        // after the shop's settings (its cap is 50), the first page: 20 rows
        assertTrue(lastRequest(PAGE).endsWith("offset=0&limit=20&id_lt=0 "));
        assertEquals(20, adapter.getItemCount());
        // The first row holds the newest transaction index, which the next page's id_lt is based
        // on.
        int newest = adapter.getTransactionList().get(0).getTransactionIdx();

        // scrolled to its end, the strip asks for the next rows below the newest it showed
        list.scrollToPosition(19);
        waitFor(() -> adapter.getItemCount() > 20);
        // The trailing space comes from the recorded request line, which has a space after the
        // path before an empty body; id_lt is the newest index plus one.
        assertTrue(lastRequest(PAGE).endsWith("offset=20&limit=20&id_lt=" + (newest + 1) + " "));
        // Two pages give 40 rows unless the total is smaller.
        assertEquals(Math.min(40, adapter.getPagination().getTotal()), adapter.getItemCount());

        // tapping a tile shows its member for a second
        list.scrollToPosition(0);
        idle();
        View tile = list.findViewHolderForAdapterPosition(0).itemView;
        PointTransaction first = adapter.getTransactionList().get(0);
        // A tap swaps the machine text for the member's name; after a second it shows the machine
        // again.
        tile.performClick();
        TextView machine = tile.findViewById(R.id.machineTextView);
        assertEquals(first.getUserName(), machine.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("기계 : " + first.getMachineNum(), machine.getText().toString());

        // a swipe down and the refresh button each load the first page again
        swipeDown(activity.findViewById(R.id.swipeRefreshLayout));
        // The swipe reloads the strip back to a single page of 20 rows.
        waitFor(() -> adapter.getItemCount() == 20);
        assertTrue(lastRequest(PAGE).endsWith("offset=0&limit=20&id_lt=0 "));
        // First-page requests are counted so the refresh button's reload can be seen as one more.
        int firstPages = count(PAGE + "offset=0&");
        activity.findViewById(R.id.refreshTransactionListButton).performClick();
        waitFor(() -> count(PAGE + "offset=0&") > firstPages);
    }

    @Test
    public void aLongPressOnATileIsNotAlsoATap() {
        loginAs("Bio");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.transactionRecycleView);
        waitFor(() -> strip(activity).getItemCount() > 0);
        idle();
        View tile = list.findViewHolderForAdapterPosition(0).itemView;
        TextView machine = tile.findViewById(R.id.machineTextView);
        String shown = machine.getText().toString();

        // held past the long-press timeout and released: no tap follows
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, with the long-press timeout passed between them, so only
        // the hold decides the outcome.
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals(shown, machine.getText().toString());

        // a short touch is a tap: it shows the member
        t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Up 50 ms after down, well inside the long-press timeout.
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals(strip(activity).getTransactionList().get(0).getUserName(), machine.getText().toString());
    }

    /**
     * Pulls the strip down. The spinner's animation then ends on a drawn frame and calls the
     * screen's listener; Robolectric draws no frames, so that last step is the listener's call.
     */
    private static void swipeDown(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The pull starts at y=5 and moves down in 20-pixel steps to 600, far enough to start a
        // refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int y = 20; y <= 600; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 600, 0));
        // Releasing the pull leaves the layout refreshing.
        assertTrue(swipe.isRefreshing());
        // mListener is private in SwipeRefreshLayout, so reflection fetches the screen's listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void theShopCanHideMachineNumbersAndCapTheStrip() {
        loginAs("Bio");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.transactionRecycleView);
        TransactionListViewAdapter adapter = strip(activity);
        waitFor(() -> adapter.getItemCount() > 0);
        // The shop is replaced with one that hides machine numbers and caps the strip at 23 rows;
        // fields not in the JSON keep Gson's defaults.
        Singleton.getInstance().setShop(new Gson().fromJson(
                "{\"machine_num_hide\":1,\"main_transaction_list_num\":23}", Shop.class));

        activity.findViewById(R.id.refreshTransactionListButton).performClick();
        // The first page still holds 20 rows, below the cap.
        waitFor(() -> adapter.getItemCount() == 20);
        list.scrollToPosition(19);
        waitFor(() -> adapter.getItemCount() == 23);
        // The second page asks only for the 3 rows left under the cap of 23.
        assertTrue(lastRequest(PAGE).contains("offset=20&limit=3&"));
        for (PointTransaction transaction : adapter.getTransactionList()) {
            // With numbers hidden, every transaction carries machine 0.
            assertEquals(0, transaction.getMachineNum());
        }

        // the cap is reached: scrolling to the end asks for nothing more
        int pages = count(PAGE);
        list.scrollToPosition(22);
        idle();
        // At the cap, scrolling to the last row sends no strip request.
        assertEquals(pages, count(PAGE));
    }

    @Test
    public void noticesRotateAndAskBeforeOpeningTheirLink() {
        loginAs("Bio");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.adTextView);
        ImageView image = activity.findViewById(R.id.adImageView);

        // the timer's first tick fetches the notices and shows the first: an "AD" text in black
        waitFor(() -> text.getText().length() > 0);
        assertEquals("이번 주 이벤트: 적립 포인트 10% 추가 지급!", text.getText().toString());
        // The first notice is text drawn in black.
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        text.performClick();
        AlertDialog ask = latestDialog();
        assertEquals("해당 페이지로 이동하시겠습니까?", message(ask));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming opens the notice's link in a view intent.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "files/banner.png", browser.getDataString());

        // the timer's step once a notice's duration has run out: the next one, a red text notice
        activity.showNotice();
        // showNotice advances to the next notice, as the timer would.
        idle();
        assertEquals("매장 점검 안내: 매주 월요일 05:00 ~ 06:00", text.getText().toString());
        assertEquals(0xFFF6001D, text.getCurrentTextColor());
        text.performClick(); // no URL: nothing asks
        // The latest dialog is still the earlier one, so tapping the notice opened no new dialog.
        assertSame(ask, latestDialog());

        // then the image notice: its top banner on its background colour
        activity.showNotice();
        idle();
        // An image notice shows the image and hides the text, on a white background.
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.INVISIBLE, text.getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) image.getBackground()).getColor());
        // The image loads asynchronously, so the test waits for its drawable.
        waitFor(() -> image.getDrawable() != null);

        // the ad button asks too
        activity.findViewById(R.id.goAdButton).performClick();
        // Confirming the ad button's dialog starts a view intent for its link.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://www.ad-portal.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theNoticeTimerStopsWithTheHomeScreen() {
        loginAs("Bio");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.updateTime > 0); // the first tick has fetched the notices

        // Pausing, stopping and destroying the screen should stop the timer.
        controller.pause().stop().destroy();
        idle();
        int updateTime = activity.updateTime;
        long end = System.currentTimeMillis() + 6_000; // more than one tick's 5 seconds
        // The wait runs on the wall clock, so this test takes over six real seconds.
        waitFor(() -> System.currentTimeMillis() > end);
        // An unchanged updateTime means no tick ran after the screen was destroyed.
        assertEquals(updateTime, activity.updateTime);
    }

    @Test
    public void backAndTheExitButtonAskBeforeClosing() {
        loginAs("Bio");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Back asks for confirmation; declining closes the dialog and leaves the activity running.
        activity.onBackPressed();
        AlertDialog ask = latestDialog();
        assertEquals("종료하시겠습니까?", message(ask));
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        // The exit button shows the same confirmation.
        activity.findViewById(R.id.exitButton).performClick();
        assertEquals("종료하시겠습니까?", message(latestDialog()));
        assertTrue(latestDialog().isShowing());
    }

    private static void validFor(double days) {
        // The expiry date is formatted in local time; for example, 2.5 days adds 216,000,000 ms,
        // computed in double and then cast to long.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                new Date(System.currentTimeMillis() + (long) (days * 24 * 60 * 60 * 1000)));
        // The Singleton's auth is replaced with one that expires at that date.
        Singleton.getInstance().setAuth(new Gson().fromJson(
                "{\"token\":\"test-token\",\"password\":\"1234\",\"valid_date\":\"" + date + "\"}", UposAuth.class));
    }

    /** Brings the home screen back to the front and waits until the shop reply was handled. */
    private static void resume(ActivityController<MainActivity> controller) {
        int pages = count(PAGE);
        controller.pause().resume();
        // A new strip request after resuming marks that the shop reply was handled.
        waitFor(() -> count(PAGE) > pages);
        idle();
    }

    @Test
    public void keyValidityWarnsAtThreeTwoAndOneDaysEachOnce() {
        loginAs("Bio");
        // With 2.5 days left, the three-day warning shows on opening.
        validFor(2.5);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(message(latestDialog()).startsWith("유효기간이 삼일 남았습니다."));
        latestDialog().dismiss();

        resume(controller);
        // Resuming with the same time left shows no new warning.
        assertFalse(latestDialog().isShowing());

        // With 1.5 days left the two-day warning shows, and with 0.5 days left the one-day warning
        // shows.
        validFor(1.5);
        resume(controller);
        assertTrue(message(latestDialog()).startsWith("유효기간이 이틀 남았습니다."));
        latestDialog().dismiss();

        validFor(0.5);
        resume(controller);
        assertTrue(message(latestDialog()).startsWith("유효기간이 하루 남았습니다."));
        latestDialog().dismiss();
        resume(controller);
        // The one-day warning, once dismissed, does not come back on resume.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void pinAndOtpLookupsOpenPointManagementWithTheMember() {
        loginAs("NFC");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The PIN button starts an entry screen, which enterPin fills with the given digits.
        activity.findViewById(R.id.pwdSearchBtn).performClick();
        enterPin(shadowOf(activity).getNextStartedActivity(), "2580");
        // The lookup answers asynchronously, so the test waits for the started activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PointManageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("최유진", ((User) opened.getSerializableExtra("user")).getName());

        // In this login the OTP button is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.otpSearchButton).getVisibility());
        activity.findViewById(R.id.otpSearchButton).performClick();
        enterPin(shadowOf(activity).getNextStartedActivity(), "7777");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PointManageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, ((User) opened.getSerializableExtra("user")).getUserIdx());
        // The OTP lookup sends the code as the otp_code query parameter.
        assertTrue(lastRequest("GET /api/users?").startsWith("GET /api/users?otp_code=7777"));
    }

    @Test
    public void lookupsWithNoneOrSeveralMembers() {
        loginAs("NFC");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.pwdSearchBtn).performClick();
        enterPin(shadowOf(activity).getNextStartedActivity(), "9087");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A PIN that matches no member shows the not-found toast and starts nothing.
        assertEquals(activity.getString(R.string.user_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.pwdSearchBtn).performClick();
        enterPin(shadowOf(activity).getNextStartedActivity(), "1111");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A PIN that matches several members opens the user search in password mode with that PIN.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("password", search.getStringExtra("searchMode"));
        assertEquals("1111", search.getStringExtra("pwd"));

        // The toast is reset so that the wait below sees only the OTP lookup's toast.
        ShadowToast.reset();
        activity.findViewById(R.id.otpSearchButton).performClick();
        enterPin(shadowOf(activity).getNextStartedActivity(), "1212");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // An OTP code that matches no member shows a toast and starts no activity.
        assertEquals("회원을 찾을 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
