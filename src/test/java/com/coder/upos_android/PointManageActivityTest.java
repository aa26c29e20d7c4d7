/*
 * Robolectric tests of PointManageActivity, which queues point changes for one member and sends
 * them in a single run. Each test logs in, fetches the member from the test server and starts the
 * activity with "user" and "needsPwd" extras. It then clicks views: digits go to the machine field
 * until the point field is tapped, and the add, subtract and bonus buttons queue an entry.
 * Assertions read the field texts, the queue's adapter count, toasts, dialogs, the result popup
 * and the request log of the shared test server. confirm and idle flush the main looper so that
 * what a click posts has run.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.model.Shop;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PointManageActivityTest extends AppTestBase {

    /**
     * Button ids in digit order, so DIGITS[d] is the button for digit d. type indexes it by digit
     * - '0', so only the characters 0 to 9 may be typed.
     */
    private static final int[] DIGITS = {R.id.numButton0, R.id.numButton1, R.id.numButton2, R.id.numButton3,
            R.id.numButton4, R.id.numButton5, R.id.numButton6, R.id.numButton7, R.id.numButton8, R.id.numButton9};

    private ActivityController<PointManageActivity> controller;
    private PointManageActivity activity;

    /** The member as the server has it now, as a lookup on the home screen would pass it on. */
    private static User member(int idx) throws Exception {
        // Fetched live, so assertions compare against the member's current name and point rather
        // than fixed values.
        return Singleton.serverAPI().getUser(idx).execute().body().user;
    }

    private void start(User user, boolean needsPwd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointManageActivity.class)
                .putExtra("user", user).putExtra("needsPwd", needsPwd);
        // setup() takes the activity through create, start and resume, so its views and extras are
        // ready when this returns.
        controller = Robolectric.buildActivity(PointManageActivity.class, intent).setup();
        activity = controller.get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            // For example, "50" clicks numButton5 and then numButton0.
            tap(DIGITS[digit - '0']);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private int queued() {
        // Counts the queued entries through the transaction list's adapter.
        return ((RecyclerView) activity.findViewById(R.id.transactionRecycleView)).getAdapter().getItemCount();
    }

    /** The content of the latest popup window, or null. */
    private static View latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : popup.getContentView();
    }

    /** The first request with the prefix after the first `from` requests, or null. */
    private static String sentSince(int from, String prefix) {
        // Skipping the first `from` entries ignores requests made before the action under test,
        // such as an earlier run's POST.
        return server.requests().stream().skip(from).filter(r -> r.startsWith(prefix)).findFirst().orElse(null);
    }

    private static String format(int point) {
        // Locale.US grouping gives "156,000", the form the screen shows.
        return NumberFormat.getNumberInstance(Locale.US).format(point);
    }

    @Test
    public void addSubtractAndBonusAreSentTogetherAndTheResultShows() throws Exception {
        loginAs("Bio");
        User user = member(3);
        start(user, false);
        assertEquals(user.getName(), text(R.id.nameTextView));
        assertEquals(format(user.getPoint()) + "P", text(R.id.userPointTextView));

        // UPOS keypad: a digit adds digit x 10,000, 0 adds 100,000; then the 1,000 and 5,000 buttons
        type("3");
        // Tapping the point field moves keypad input from the machine number to the amount.
        tap(R.id.pointTextView);
        // On this keypad 5 adds 50,000 and 0 adds 100,000, which makes 150,000. The two buttons
        // then add 6,000, for 156,000.
        type("50");
        tap(R.id.pointButton1000);
        tap(R.id.pointButton5000);
        assertEquals("3", text(R.id.machineTextView));
        assertEquals("156,000", text(R.id.pointTextView));
        tap(R.id.addPointButton);

        type("4");
        tap(R.id.pointTextView);
        // 2 is 20,000 here, queued as a subtract on machine 4.
        type("2");
        tap(R.id.subtractPointButton);

        type("5");
        tap(R.id.pointTextView);
        // 10,000 on machine 5. A bonus is queued only after its dialog is confirmed.
        type("1");
        tap(R.id.bonusButton);
        confirm();
        assertEquals(3, queued());
        // 156,000 − 20,000 = 136,000. The 10,000 bonus is not part of the pending total.
        assertEquals("136,000P", text(R.id.pendingPointTextView));
        // The run button reads 실행 while entries are queued and 닫기 when the queue is empty.
        assertEquals("실행", text(R.id.runButton));

        tap(R.id.runButton);
        View popup = resultPopup();
        String sent = lastRequest("POST /api/users/3/transactions");
        // A time request comes before the transactions POST, whose body ends with a 64-character
        // verification_code and the request_time.
        assertTrue(lastRequest("GET /api/time") != null);
        assertTrue(sent.matches(".*\"verification_code\":\"[A-Za-z0-9:]{64}\",\"request_time\":[0-9.E]+}"));
        int add = sent.indexOf("\"machine_num\":3,\"prev_point\":0,\"point_changed\":156000");
        int subtract = sent.indexOf("\"machine_num\":4,\"prev_point\":0,\"point_changed\":-20000");
        int bonus = sent.indexOf("\"machine_num\":5,\"prev_point\":0,\"point_changed\":10000,\"log\":\"일반 서비스\",\"is_bonus\":1");
        // The three entries go in one body in the order they were queued, each with prev_point 0.
        // The check 0 < add also proves the add entry was found.
        assertTrue(sent, 0 < add && add < subtract && subtract < bonus);

        assertEquals(user.getName(), ((TextView) popup.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals(format(user.getPoint()), ((TextView) popup.findViewById(R.id.prevPoinTextView)).getText().toString());
        assertEquals("+136,000", ((TextView) popup.findViewById(R.id.pointChangedTextView)).getText().toString());
        // The popup shows the old point, the +136,000 change and their sum.
        assertEquals(format(user.getPoint() + 136000), ((TextView) popup.findViewById(R.id.resultPointTextView)).getText().toString());
        popup.findViewById(R.id.okayButton).performClick();
        // Okay on the result popup closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDefaultKeypadAppendsDigits() throws Exception {
        loginAs("Bio");
        // commit() writes the preference synchronously, so it is already stored when the activity
        // is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("keypad_type", "DEFAULT").commit();
        start(member(3), false);

        // With the DEFAULT keypad, keys are appended: "12" is machine 12, and "12345" below is
        // 12,345 points.
        type("12");
        tap(R.id.pointButton1000); // only the point field takes these
        assertEquals("12", text(R.id.machineTextView));
        tap(R.id.pointTextView);
        type("12345");
        assertEquals("12,345", text(R.id.pointTextView));
    }

    @Test
    public void noPointOrNoMachineQueuesNothingAndAnEmptyRunCloses() throws Exception {
        loginAs("Bio");
        start(member(3), false);

        type("7");
        // Machine 7 but no amount yet, so nothing is queued and put_point is shown.
        tap(R.id.addPointButton);
        assertEquals(activity.getString(R.string.put_point), ShadowToast.getTextOfLatestToast());
        tap(R.id.machineTextView);
        tap(R.id.pointTextView);
        type("1");
        // The amount is now 10,000, but the subtract is refused for a missing machine number, and
        // so is the bonus below.
        tap(R.id.subtractPointButton);
        assertEquals(activity.getString(R.string.put_machine_num), ShadowToast.getTextOfLatestToast());
        tap(R.id.bonusButton);
        assertEquals(activity.getString(R.string.put_machine_num), ShadowToast.getTextOfLatestToast());
        assertEquals(0, queued());

        assertEquals("닫기", text(R.id.runButton));
        // With an empty queue the run button only closes the screen; nothing is sent.
        tap(R.id.runButton);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subtractIsHiddenWhenTheShopDisablesIt() throws Exception {
        loginAs("Bio");
        User user = member(3);
        // Waits for the login's shop to load, so that load cannot replace the shop set below after
        // the fact.
        waitFor(() -> Singleton.getInstance().getShop().getShopCode() != null);
        // A shop parsed from subtract_enabled 0 alone, read by the activity when it starts.
        Singleton.getInstance().setShop(new Gson().fromJson("{\"subtract_enabled\":0}", Shop.class));
        start(user, false);
        assertEquals(View.GONE, activity.findViewById(R.id.subtractPointButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addPointButton).getVisibility());
    }

    @Test
    public void aLongPressDeletesOneAndClearAllEmptiesTheQueue() throws Exception {
        loginAs("Bio");
        start(member(3), false);
        type("1");
        tap(R.id.pointTextView);
        type("1");
        tap(R.id.addPointButton);
        type("2");
        tap(R.id.pointTextView);
        type("2");
        tap(R.id.addPointButton);
        // Machine 1 with 10,000 plus machine 2 with 20,000.
        assertEquals("30,000P", text(R.id.pendingPointTextView));

        RecyclerView list = activity.findViewById(R.id.transactionRecycleView);
        // Idling lets the RecyclerView lay out its rows, so a view holder exists at position 0.
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals("삭제하시겠습니까?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        assertEquals(1, queued());
        // 10,000 remains, so position 0 held the later 20,000 entry: the newest entry is listed
        // first.
        assertEquals("10,000P", text(R.id.pendingPointTextView));

        tap(R.id.removeAllTransactionButton);
        confirm();
        assertEquals(0, queued());
        assertEquals("0P", text(R.id.pendingPointTextView));
        assertEquals("닫기", text(R.id.runButton));
    }

    @Test
    public void withNeedsPwdTheMembersPinComesFirst() throws Exception {
        loginAs("Bio");
        User user = member(3);
        start(user, true);
        type("1");
        tap(R.id.pointTextView);
        type("1");
        tap(R.id.addPointButton);
        // Requests up to this count are ignored by sentSince.
        int sent = server.requests().size();

        tap(R.id.runButton);
        Intent pad = shadowOf(activity).getNextStartedActivity();
        assertEquals("회원 비밀번호", pad.getStringExtra("title"));
        // Picks a PIN certain to differ from the member's: 1111 if theirs is 0000, otherwise 0000.
        enterPin(pad, user.getPwd().equals("0000") ? "1111" : "0000");
        idle();
        assertEquals(activity.getString(R.string.password_not_correct), ShadowToast.getTextOfLatestToast());
        // A wrong PIN sends no transactions, and run can be tapped again with the queue kept.
        assertNull(sentSince(sent, "POST /api/users/3/transactions"));

        tap(R.id.runButton);
        enterPin(shadowOf(activity).getNextStartedActivity(), user.getPwd());
        waitFor(() -> sentSince(sent, "POST /api/users/3/transactions") != null);
        // With the member's own PIN the POST goes out and the result popup appears.
        resultPopup();
    }

    @Test
    public void afterBackOnTheMembersPinPadRunAsksAgain() throws Exception {
        loginAs("Bio");
        start(member(3), true);
        type("1");
        tap(R.id.pointTextView);
        type("1");
        tap(R.id.addPointButton);

        tap(R.id.runButton);
        Intent pad = shadowOf(activity).getNextStartedActivity();
        // Pausing the activity while the PIN pad is shown, then backing out of the pad and
        // resuming, walks the same lifecycle as a return from the pad.
        controller.pause();
        Robolectric.buildActivity(PasswordActivity.class, pad).setup().get().onBackPressed();
        controller.resume();
        // After backing out, run asks for the PIN again instead of sending.
        tap(R.id.runButton);
        assertEquals(PasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedRunShowsTheServersMessageAndReloadsTheMember() throws Exception {
        loginAs("Bio");
        User user = member(4);
        // Ensures the 1,000,000-point subtract below exceeds the member's balance.
        assertTrue(user.getPoint() < 1_000_000);
        start(user, false);
        type("1");
        tap(R.id.pointTextView);
        // Each of the ten zeros adds 100,000 on this keypad.
        type("0000000000"); // 1,000,000 points
        tap(R.id.subtractPointButton);
        int sent = server.requests().size();

        tap(R.id.runButton);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("포인트가 부족합니다.", ShadowToast.getTextOfLatestToast());
        // The trailing space matches only the member's own GET, not longer paths under
        // /api/users/4.
        waitFor(() -> sentSince(sent, "GET /api/users/4 ") != null);
        // The latest popup has no okay button, so no result popup was shown and the screen stays
        // open.
        assertNull(latestPopup().findViewById(R.id.okayButton));
        assertFalse(activity.isFinishing());
    }
}
