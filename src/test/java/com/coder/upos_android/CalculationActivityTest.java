/*
 * Drives the calculation screen under Robolectric against the test server from AppTestBase. It
 * checks the business-day range the screen starts on, the query strings its list and sum requests
 * carry, the totals and rows it shows, paging, and two shop settings. Each check records the
 * server's request count before an action, so that only requests caused by that action are
 * inspected. listRequestSince pairs a sent list request with the server's answer to it and waits
 * until the adapter holds that many rows before views are read. Expected values come from the
 * server's answers and the current clock, not from fixed strings.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.model.User;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CalculationActivityTest extends AppTestBase {

    /** Opened as the home's calculation button opens it; returns once the shop's business day is shown. */
    private CalculationActivity start() {
        // Login comes before the request count is taken, so the count marks only what this screen
        // sends once it is built.
        loginAs("Bio");
        int before = server.requests().size();
        CalculationActivity activity = Robolectric.buildActivity(CalculationActivity.class).setup().get();
        // When a shop setting makes the screen close itself, no list request is awaited; the
        // calculation-off check in the last test relies on this path.
        waitFor(() -> activity.shop != null);
        if (!activity.isFinishing()) {
            listRequestSince(activity, before);
        }
        return activity;
    }

    /** The business day that the screen starts on, for the shop's calculation time. */
    private static LocalDate businessDay(String calcTime) {
        LocalDateTime now = LocalDateTime.now();
        // Before the calculation time the business day is still yesterday; with calcTime "06:00",
        // at 03:00 on day D this gives D-1, and at 10:00 it gives D.
        return now.toLocalTime().isBefore(LocalTime.parse(calcTime)) ? now.toLocalDate().minusDays(1) : now.toLocalDate();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String points(JsonObject o, String key) {
        // US grouping gives the form the screen shows, so 12345 becomes "12,345" and, with the
        // caller's suffix, "12,345p".
        return NumberFormat.getNumberInstance(Locale.US).format(o.get(key).getAsInt());
    }

    /** Runs the action and returns the list request it sent (decoded), once the screen holds that many rows. */
    private static String listRequestAfter(CalculationActivity activity, Runnable action) {
        int before = server.requests().size();
        action.run();
        return listRequestSince(activity, before);
    }

    /** The last list request sent after {@code before} (decoded), once the screen holds that many rows. */
    private static String listRequestSince(CalculationActivity activity, int before) {
        // Only requests after before count; the reduce keeps the last matching one, because a
        // single action may send more than one list request.
        waitFor(() -> server.requests().stream().skip(before).anyMatch(r -> r.startsWith("GET /api/transactions?")));
        String sent = server.requests().stream().skip(before).filter(r -> r.startsWith("GET /api/transactions?"))
                .reduce((first, last) -> last).get();
        RecyclerView list = activity.findViewById(R.id.transactionRecycleView);
        // The server's recorded answer for that exact request gives the row count the adapter must
        // reach.
        int rows = serverAnswer(sent).getAsJsonArray("transactions").size();
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        // Idling the main looper lets the RecyclerView lay out its children, so getChildAt returns
        // bound rows.
        shadowOf(Looper.getMainLooper()).idle();
        // Decoding turns the encoded space between date and time back into a plain space, so
        // callers can match "from=<date> <time>".
        return URLDecoder.decode(sent, StandardCharsets.UTF_8);
    }

    @Test
    public void theBusinessDayIsShownAndANameOpensThatMembersHistory() {
        CalculationActivity activity = start();
        String calcTime = serverAnswer("GET /api/shops").getAsJsonObject("shop").get("calculation_time").getAsString();
        LocalDate from = businessDay(calcTime);
        // The start and end labels show the year on one line and the month-day below it.
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("yyyy\nMM-dd");
        assertEquals(from.format(shown), text(activity.getWindow().getDecorView(), R.id.fromDateTextView));
        assertEquals(from.plusDays(1).format(shown), text(activity.getWindow().getDecorView(), R.id.toDateTextView));

        String sent = listRequestAfter(activity, () -> activity.findViewById(R.id.searchButton).performClick());
        // An unfiltered first search sends type all, machine 0 and is_bonus 2, and requests the
        // first page of 20 with id_lt 0.
        assertTrue(sent, sent.contains("type=all&machine_no=0&is_bonus=2&from=" + from + " " + calcTime
                + "&to=" + from.plusDays(1) + " " + calcTime + "&offset=0&limit=20&id_lt=0"));
        // The sum answer can arrive after the list, so the total is awaited; the other three sums
        // are checked once it shows.
        JsonObject sum = serverAnswer(lastRequest("GET /api/transactions/sum?")).getAsJsonObject("sum");
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.totalSumTextView).equals(points(sum, "total") + "p"));
        assertEquals(points(sum, "add") + "p", text(screen, R.id.addSumTextView));
        assertEquals(points(sum, "subtract") + "p", text(screen, R.id.subtractSumTextView));
        assertEquals(points(sum, "bonus") + "p", text(screen, R.id.bonusSumTextView));

        // Row 0 on screen is the first transaction in the last list answer.
        JsonObject first = serverAnswer(lastRequest("GET /api/transactions?")).getAsJsonArray("transactions").get(0).getAsJsonObject();
        View row = ((RecyclerView) activity.findViewById(R.id.transactionRecycleView)).getChildAt(0);
        assertEquals(first.get("user_name").getAsString(), text(row, R.id.userNameTextView));
        assertEquals(String.valueOf(first.get("machine_num").getAsInt()), text(row, R.id.machineTextView));

        // Tapping a row's name opens UserPointListActivity with that row's member passed as the
        // "user" extra.
        row.findViewById(R.id.userNameTextView).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserPointListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first.get("user_idx").getAsInt(), ((User) next.getSerializableExtra("user")).getUserIdx());
    }

    @Test
    public void theBusinessDayIsLoadedOnOpenAndAgainWhenTheScreenComesBack() {
        loginAs("Bio");
        int before = server.requests().size();
        ActivityController<CalculationActivity> controller = Robolectric.buildActivity(CalculationActivity.class).setup();
        CalculationActivity activity = controller.get();
        String calcTime = serverAnswer("GET /api/shops").getAsJsonObject("shop").get("calculation_time").getAsString();
        LocalDate from = businessDay(calcTime);
        // The range ends at "&offset=0&", so only a first-page request over the business day
        // matches.
        String range = "&from=" + from + " " + calcTime + "&to=" + from.plusDays(1) + " " + calcTime + "&offset=0&";
        String sent = listRequestSince(activity, before);
        // Opening the screen sends this request without any tap on search.
        assertTrue(sent, sent.contains("type=all&machine_no=0&is_bonus=2" + range));
        JsonObject sum = serverAnswer(lastRequest("GET /api/transactions/sum?")).getAsJsonObject("sum");
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.totalSumTextView).equals(points(sum, "total") + "p"));

        // A picked start, not searched yet, goes back to the business day on resume, and that day is loaded.
        activity.findViewById(R.id.selectFromDateButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate picked = from.minusDays(3);
        picker.updateDate(picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        before = server.requests().size();
        // Pausing and resuming is what triggers the reload; the picked start three days back must
        // not appear in it.
        controller.pause().resume();
        sent = listRequestSince(activity, before);
        assertTrue(sent, sent.contains(range));
    }

    @Test
    public void machineTypeAndBonusFiltersAreSentAndTheirRowsShown() {
        CalculationActivity activity = start();
        ((EditText) activity.findViewById(R.id.machineNumEditText)).setText("3");
        String sent = listRequestAfter(activity, () -> activity.findViewById(R.id.searchButton).performClick());
        assertTrue(sent, sent.contains("type=all&machine_no=3&is_bonus=2&"));
        // The sum request carries the same machine filter as its first parameter.
        assertTrue(lastRequest("GET /api/transactions/sum?").startsWith("GET /api/transactions/sum?machine_no=3&"));
        RecyclerView list = activity.findViewById(R.id.transactionRecycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("3", text(list.getChildAt(i), R.id.machineTextView));
        }

        // Tapping a type radio button sends a new list request at once, and is_bonus switches from
        // 2 to 0.
        sent = listRequestAfter(activity, () -> activity.findViewById(R.id.addRadioButton).performClick());
        assertTrue(sent, sent.contains("type=add&machine_no=3&is_bonus=0&"));
        sent = listRequestAfter(activity, () -> activity.findViewById(R.id.subtractRadioButton).performClick());
        assertTrue(sent, sent.contains("type=subtract&machine_no=3&is_bonus=0&"));
        // "서비스만 표시" (bonus rows only) goes back to all types.
        sent = listRequestAfter(activity, () -> ((Spinner) activity.findViewById(R.id.bonusVisibilitySpinner)).setSelection(2));
        assertTrue(sent, sent.contains("type=all&machine_no=3&is_bonus=1&"));
        // Choosing bonus rows only also resets the type buttons to all.
        assertTrue(((RadioButton) activity.findViewById(R.id.allRadioButton)).isChecked());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUnderTheSameBound() {
        CalculationActivity activity = start();
        activity.findViewById(R.id.selectFromDateButton).performClick();
        // Eight days back is meant to span more than 20 transactions, which the total check below
        // requires.
        LocalDate from = LocalDate.now().minusDays(8);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A picked date is shown as ISO yyyy-MM-dd on one line, unlike the two-line business-day
        // label.
        assertEquals(from.toString(), text(activity.getWindow().getDecorView(), R.id.fromDateTextView));

        String sent = listRequestAfter(activity, () -> activity.findViewById(R.id.searchButton).performClick());
        assertTrue(sent, sent.contains("&from=" + from + " "));
        JsonObject firstPage = serverAnswer(lastRequest("GET /api/transactions?"));
        int total = firstPage.getAsJsonObject("pagination").get("total").getAsInt();
        assertTrue(total > 20);
        int firstIdx = firstPage.getAsJsonArray("transactions").get(0).getAsJsonObject().get("transaction_idx").getAsInt();

        RecyclerView list = activity.findViewById(R.id.transactionRecycleView);
        // Scrolling well past the first 20 rows reaches the end of the list, which asks for the
        // next page.
        list.scrollBy(0, 100_000);
        // The second page adds up to 20 rows, so with a total of 35 the adapter reaches 35, and
        // with 90 it reaches 40.
        waitFor(() -> list.getAdapter().getItemCount() == Math.min(total, 40));
        // The next page keeps the first page's upper bound, which is one past its first
        // transaction_idx: with firstIdx 500 it asks for id_lt=501 at offset 20.
        assertTrue(lastRequest("GET /api/transactions?").contains("&offset=20&limit=20&id_lt=" + (firstIdx + 1)));
    }

    @Test
    public void hiddenMachineNumbersHideTheMachineFieldAndCalculationOffCloses() {
        // setShopSetting returns the earlier value, which the finally block puts back so that
        // later tests see the seeded settings.
        int hide = setShopSetting("machine_num_hide", 1);
        try {
            CalculationActivity activity = start();
            assertEquals(View.GONE, activity.findViewById(R.id.machineNumEditText).getVisibility());
        } finally {
            setShopSetting("machine_num_hide", hide);
        }

        // With calculation switched off, the screen finishes at once and shows the not-enabled
        // toast.
        int enabled = setShopSetting("calculation_enabled", 0);
        try {
            CalculationActivity activity = start();
            assertTrue(activity.isFinishing());
            assertEquals(activity.getString(R.string.calculation_is_not_enabled), ShadowToast.getTextOfLatestToast());
        } finally {
            setShopSetting("calculation_enabled", enabled);
        }
    }
}
