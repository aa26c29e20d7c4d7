/*
 * Robolectric tests that drive the machine calculation manage screen against the shared test
 * server: a test picks a date and searches, then compares each list row with that day's
 * per-machine sums merged with the server's stored calculations. The search and reloadedBy helpers
 * turn a click into a wait for the reload. They note how many requests the server has seen and
 * which calculations the adapter shows, then wait for a new calculations GET and for the adapter
 * to hold one row per merged machine. Tests then type on the on-screen number keyboard, save or
 * reset, and read back both the POST body and the server's later answer to check what was stored.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MachineCalculationManageActivityTest extends AppTestBase {

    /** Opened as MachineCalculationActivity's manage button opens it (no extras), window focused. */
    private MachineCalculationManageActivity start() {
        loginAs("Bio");
        MachineCalculationManageActivity activity = Robolectric.buildActivity(MachineCalculationManageActivity.class)
                .setup().windowFocusChanged(true).get();
        // setup() returns before the shop reply arrives, so the helper waits until the activity's
        // shop field is set; tests that touch the screen earlier would race that reply.
        waitFor(() -> activity.shop != null);
        return activity;
    }

    /** Picks the date and searches; returns once the rows are shown. */
    private static RecyclerView search(MachineCalculationManageActivity activity, LocalDate date) {
        activity.findViewById(R.id.selectDateButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based and LocalDate months run 1 to 12, so March (3) is
        // passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the main-thread work posted by the positive button, so the date text is
        // updated before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(date.toString(), text(activity.getWindow().getDecorView(), R.id.dateTextView));
        // Picking a date only sets the text; the rows load from the search button, which
        // reloadedBy clicks and then waits on.
        return reloadedBy(activity, () -> activity.findViewById(R.id.searchButton).performClick());
    }

    /** Runs the action and returns the list once the rows it reloads are shown. */
    private static RecyclerView reloadedBy(MachineCalculationManageActivity activity, Runnable action) {
        // Only requests made after this point count; without the marker, an earlier calculations
        // GET would end the wait at once.
        int before = server.requests().size();
        // The old rows are snapshotted into a new list so the wait can tell that the adapter's
        // contents changed, not just that its count matches.
        var shown = new ArrayList<>(activity.adapter.getCalculations());
        action.run();
        // The action's effect is seen on the server first: a new GET of the calculations after the
        // marker.
        waitFor(() -> server.requests().stream().skip(before)
                .anyMatch(r -> r.startsWith("GET /api/machine_calculations?")));
        // The expected row count is the union of machine numbers from the sums and the stored
        // calculations, built exactly as rows() merges them.
        int machines = rows(lastRequest("GET /api/transactions/machine?"), lastRequest("GET /api/machine_calculations?")).size();
        // Both conditions are needed, because a reload of a date with the same machine count would
        // otherwise match the old list.
        waitFor(() -> activity.adapter.getItemCount() == machines && !activity.adapter.getCalculations().equals(shown));
        // Idling lets the RecyclerView lay out its children, which the tests then read with
        // getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recycleView);
    }

    /** The server's sums and stored calculations for the requests, merged by machine number. */
    private static TreeMap<Integer, JsonObject> rows(String sumsRequest, String calculationsRequest) {
        // A TreeMap keyed by machine number keeps rows in ascending machine order, which the tests
        // match against the list's children by position.
        TreeMap<Integer, JsonObject> rows = new TreeMap<>();
        for (JsonElement e : serverAnswer(calculationsRequest).getAsJsonArray("calculations")) {
            rows.put(e.getAsJsonObject().get("machine_num").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : serverAnswer(sumsRequest).getAsJsonArray("sums")) {
            // A machine that has sums but no stored calculation gets an empty object, so it still
            // counts as a row; for example, calculations for 1 and 3 plus sums for 1 and 2 give
            // rows 1, 2 and 3, and row 2 holds only "sum".
            JsonObject row = rows.computeIfAbsent(e.getAsJsonObject().get("machine_num").getAsInt(), k -> new JsonObject());
            // The whole sum object is kept under "sum", so callers read its fields as
            // getAsJsonObject("sum").get("add").
            row.add("sum", e);
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String points(int value) {
        // US grouping matches the screen's format, for example 15000 becomes "15,000".
        return NumberFormat.getNumberInstance(Locale.US).format(value);
    }

    private static int value(View root, int id) {
        // Grouping commas are stripped before parsing, so "15,000" reads as 15000; an empty field
        // would make parseInt throw.
        return Integer.parseInt(text(root, id).replace(",", ""));
    }

    /** The calculations of the last save the app sent. */
    private static JsonArray posted() {
        // The recorded request is the method and path, then a space, then the body, so cutting the
        // prefix, which includes that space, leaves the JSON body.
        String prefix = "POST /api/machine_calculations ";
        return new JsonParser().parse(lastRequest(prefix).substring(prefix.length())).getAsJsonObject()
                .getAsJsonArray("calculations");
    }

    private static int stored(JsonObject row, String key) {
        // A missing key counts as 0, which covers rows that have only sums or only stored figures.
        return row.has(key) ? row.get(key).getAsInt() : 0;
    }

    @Test
    public void storedCalculationsMergeWithTheDaysSumsAndKeyboardEntriesAreSaved() {
        MachineCalculationManageActivity activity = start();
        View screen = activity.getWindow().getDecorView();
        // The keyboard stays hidden until a point field takes focus.
        assertEquals(View.GONE, activity.findViewById(R.id.numberKeyboard).getVisibility());
        LocalDateTime now = LocalDateTime.now();
        // The business day starts at 06:00, so before 6 a.m. the screen defaults to the previous
        // date; for example, 05:30 on the 10th shows the 9th.
        LocalDate businessDay = now.toLocalTime().isBefore(LocalTime.of(6, 0)) ? now.toLocalDate().minusDays(1) : now.toLocalDate();
        assertEquals(businessDay.toString(), text(screen, R.id.dateTextView));

        LocalDate yesterday = LocalDate.now().minusDays(1);
        RecyclerView list = search(activity, yesterday);
        // The sums query spans 06:00 on the chosen day to 06:00 the next day, URL-encoded with %20
        // for the space and %3A for each colon.
        assertTrue(lastRequest("GET /api/transactions/machine?").contains("from=" + yesterday + "%2006%3A00%3A00&to=" + LocalDate.now() + "%2006%3A00%3A00"));
        TreeMap<Integer, JsonObject> rows = rows(lastRequest("GET /api/transactions/machine?"), lastRequest("GET /api/machine_calculations?"));
        // At least one machine must have both a sum and a stored figure, so that the merge is
        // really exercised.
        assertTrue(rows.values().stream().anyMatch(row -> row.has("sum") && row.has("inserted_point")));
        int i = 0;
        for (var entry : rows.entrySet()) {
            // Only laid-out children can be compared; rows beyond them have no child view.
            if (i == list.getChildCount()) break;
            View row = list.getChildAt(i++);
            JsonObject expected = entry.getValue();
            JsonObject sum = expected.has("sum") ? expected.getAsJsonObject("sum") : new JsonObject();
            assertEquals(points(entry.getKey()), text(row, R.id.machineTextView));
            assertEquals(points(stored(expected, "removed_point")), text(row, R.id.removedPointEditText));
            assertEquals(points(stored(expected, "inserted_point")), text(row, R.id.insertedPointEditText));
            assertEquals(points(stored(expected, "machine_point")), text(row, R.id.machinePointEditText));
            assertEquals(points(stored(sum, "add")), text(row, R.id.addSumTextView));
            // Each row's add total is the day's add sum minus its removed points; for example, an
            // add of 20,000 with 5,000 removed shows 15,000.
            assertEquals(points(stored(sum, "add") - stored(expected, "removed_point")), text(row, R.id.addTotalTextView));
        }

        View first = list.getChildAt(0);
        int removed = value(first, R.id.removedPointEditText);
        int removedTotal = value(screen, R.id.removedPointSumTextView);
        int addTotal = value(screen, R.id.addTotalTextView);
        first.findViewById(R.id.removedPointEditText).requestFocus();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.numberKeyboard).getVisibility());
        // The 1 key adds 10,000 and the 5000 key adds 5,000, so the field and the column sum rise
        // by 15,000 and the add total falls by the same amount.
        activity.findViewById(R.id.numButton1).performClick();
        activity.findViewById(R.id.numButton5000).performClick();
        assertEquals(points(removed + 15000), text(first, R.id.removedPointEditText));
        assertEquals(points(removedTotal + 15000), text(screen, R.id.removedPointSumTextView));
        assertEquals(points(addTotal - 15000), text(screen, R.id.addTotalTextView));
        // The close key hides the keyboard again.
        activity.findViewById(R.id.numButtonClose).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.numberKeyboard).getVisibility());

        // Only the edited row is sent, so the POST holds one entry: the first machine, for the
        // searched date.
        activity.findViewById(R.id.saveButton).performClick();
        // The saved toast appears only after the server has answered, so waiting for it orders the
        // checks on the POST.
        waitFor(() -> activity.getString(R.string.saved).equals(ShadowToast.getTextOfLatestToast()));
        JsonArray posted = posted();
        assertEquals(1, posted.size());
        assertEquals(rows.firstKey().intValue(), posted.get(0).getAsJsonObject().get("machine_num").getAsInt());
        assertEquals(yesterday.toString(), posted.get(0).getAsJsonObject().get("date").getAsString());
        assertEquals(removed + 15000, posted.get(0).getAsJsonObject().get("removed_point").getAsInt());
        // A fresh query of the server for that date confirms that the new removed value was
        // stored.
        for (JsonElement e : serverAnswer("GET /api/machine_calculations?date=" + yesterday).getAsJsonArray("calculations")) {
            if (e.getAsJsonObject().get("machine_num").getAsInt() == rows.firstKey()) {
                assertEquals(removed + 15000, e.getAsJsonObject().get("removed_point").getAsInt());
            }
        }
    }

    @Test
    public void clearEmptiesTheFieldAndNextMovesToTheNextRow() {
        MachineCalculationManageActivity activity = start();
        // No figures are stored seven days back here, so the field's only content is what the keys
        // enter.
        RecyclerView list = search(activity, LocalDate.now().minusDays(7));
        View first = list.getChildAt(0);
        EditText machinePoint = first.findViewById(R.id.machinePointEditText);
        machinePoint.requestFocus();
        // On an empty field the 3 key gives 30,000, and the column sum follows it.
        activity.findViewById(R.id.numButton3).performClick();
        assertEquals("30,000", machinePoint.getText().toString());
        assertEquals("30,000", text(activity.getWindow().getDecorView(), R.id.machinePointSumTextView));
        // Clear leaves the field empty, and the sum counts an empty field as 0.
        activity.findViewById(R.id.numButtonClear).performClick();
        assertEquals("", machinePoint.getText().toString());
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.machinePointSumTextView));

        // Next moves focus to the next row's removed-point field after a short delay, which the
        // 100 ms idle lets run; the field it leaves then shows "0" instead of being empty.
        activity.findViewById(R.id.numButtonNext).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View second = list.getChildAt(1);
        assertTrue(second.findViewById(R.id.removedPointEditText).isFocused());
        assertEquals("0", machinePoint.getText().toString());
        // The keyboard stays open across the move, and keys now enter into the second row.
        activity.findViewById(R.id.numButton1000).performClick();
        assertEquals("1,000", text(second, R.id.removedPointEditText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.numberKeyboard).getVisibility());
    }

    @Test
    public void searchingOverUnsavedEntriesAsksFirst() {
        MachineCalculationManageActivity activity = start();
        RecyclerView list = search(activity, LocalDate.now().minusDays(7));
        EditText inserted = list.getChildAt(0).findViewById(R.id.insertedPointEditText);
        inserted.requestFocus();
        // The 2 key leaves an unsaved 20,000 in the first row.
        activity.findViewById(R.id.numButton2).performClick();
        activity.findViewById(R.id.numButtonClose).performClick();

        long before = requestCount("GET /api/machine_calculations");
        // With unsaved entries, search asks for confirmation instead of loading.
        activity.findViewById(R.id.searchButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("저장되지 않은 입력값이 존재합니다. 저장하지 않고 겁색하시겠습니까?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Declining sends no request and keeps the entry.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, requestCount("GET /api/machine_calculations"));
        assertEquals("20,000", inserted.getText().toString());

        // Pulled down over them (the pull ends refreshing and calls the listener) and cancelled:
        // nothing loads, so the indicator stops.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the cancel the indicator is off and no calculations were requested.
        assertFalse(swipe.isRefreshing());
        assertEquals(before, requestCount("GET /api/machine_calculations"));

        activity.findViewById(R.id.searchButton).performClick();
        // Confirming drops the unsaved entry and reloads, so the row shows the stored 0 again.
        reloadedBy(activity, () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("0", text(list.getChildAt(0), R.id.insertedPointEditText));
    }

    @Test
    public void resetZeroesEveryRowAndSavesIt() throws Exception {
        // Stored figures for two days ago, put on the server here.
        LocalDate day = LocalDate.now().minusDays(2);
        // Two days back is seeded through the server's own HTTP API before the screen opens:
        // machine 1 with 7000, 3000 and 4000, and machine 2 with 9000, 0 and 0.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "api/machine_calculations").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"calculations\":[{\"date\":\"" + day + "\",\"machine_num\":1,\"inserted_point\":7000,"
                    + "\"removed_point\":3000,\"machine_point\":4000},{\"date\":\"" + day + "\",\"machine_num\":2,"
                    + "\"inserted_point\":9000,\"removed_point\":0,\"machine_point\":0}]}").getBytes(StandardCharsets.UTF_8));
        }
        // A 200 reply means the figures are stored before the screen loads them.
        assertEquals(200, connection.getResponseCode());

        MachineCalculationManageActivity activity = start();
        RecyclerView list = search(activity, day);
        assertEquals("7,000", text(list.getChildAt(0), R.id.insertedPointEditText));
        // The removed column sums 3000 from machine 1 and 0 from machine 2.
        assertEquals("3,000", text(activity.getWindow().getDecorView(), R.id.removedPointSumTextView));

        // Reset asks first; confirming zeroes every row, saves it and reloads the list.
        activity.findViewById(R.id.resetButton).performClick();
        reloadedBy(activity, () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        JsonArray posted = posted();
        // Both seeded machines are sent, machine 1 first and then machine 2.
        assertEquals(2, posted.size());
        for (int i = 0; i < 2; i++) {
            JsonObject row = posted.get(i).getAsJsonObject();
            assertEquals(i + 1, row.get("machine_num").getAsInt());
            assertEquals(0, row.get("inserted_point").getAsInt() + row.get("removed_point").getAsInt() + row.get("machine_point").getAsInt());
        }
        // The server's own answer for the date shows every figure at 0 for every row.
        for (JsonElement e : serverAnswer("GET /api/machine_calculations?date=" + day).getAsJsonArray("calculations")) {
            assertEquals(0, e.getAsJsonObject().get("inserted_point").getAsInt());
            assertEquals(0, e.getAsJsonObject().get("removed_point").getAsInt());
            assertEquals(0, e.getAsJsonObject().get("machine_point").getAsInt());
        }
        // After the reload, both the row and the column sum show 0.
        assertEquals("0", text(list.getChildAt(0), R.id.insertedPointEditText));
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.insertedPointSumTextView));
    }
}
