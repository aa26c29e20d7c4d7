/*
 * Tests the per-machine settlement screen against the test server. The screen is reached through
 * the settlement screen's per-machine button, requests the machine sums and the overall sum for a
 * date range whose ends fall at 06:00, and shows each machine's add, subtract, bonus and total
 * points in a list. shownSums ties its check to requests made after a given index, reads the
 * server's own answers to them and compares every shown value with those answers, so the tests
 * need no fixed figures. Date picking, opening a machine's point list and the entry screen, and
 * closing when the shop has settlement switched off are covered too.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MachineCalculationActivityTest extends AppTestBase {

    /** The intent the settlement's per-machine button sends. */
    private Intent intentFromCalculation() {
        // A Bio shop is used; the settlement screen is built only to get the intent its
        // per-machine button sends, which carries the dates the next screen starts with.
        loginAs("Bio");
        long sums = requestCount("GET /api/transactions/sum?");
        CalculationActivity calculation = Robolectric.buildActivity(CalculationActivity.class).setup().get();
        // The settlement loads its business day once the shop arrives; its requests come before the test's.
        waitFor(() -> calculation.shop != null && requestCount("GET /api/transactions/sum?") > sums);
        calculation.findViewById(R.id.showCalculationByMachineButton).performClick();
        Intent intent = shadowOf(calculation).getNextStartedActivity();
        assertEquals(MachineCalculationActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String points(JsonObject o, String key) {
        // Formats as the screen must show points: US grouping plus a p suffix, so 12345 becomes
        // 12,345p.
        return NumberFormat.getNumberInstance(Locale.US).format(o.get(key).getAsInt()) + "p";
    }

    /** Waits until the screen shows the server's answers to the requests sent after {@code before}. */
    private static JsonArray shownSums(MachineCalculationActivity activity, int before) {
        // Both requests must appear after index before, so requests from earlier screens or
        // earlier searches do not count.
        waitFor(() -> server.requests().stream().skip(before).anyMatch(r -> r.startsWith("GET /api/transactions/machine?"))
                && server.requests().stream().skip(before).anyMatch(r -> r.startsWith("GET /api/transactions/sum?")));
        // lastRequest gives the newest request of each kind, and the screen should now be showing
        // its answer.
        JsonArray sums = serverAnswer(lastRequest("GET /api/transactions/machine?")).getAsJsonArray("sums");
        JsonObject sum = serverAnswer(lastRequest("GET /api/transactions/sum?")).getAsJsonObject("sum");
        View screen = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.machineRecycleView);
        // The list and the total are awaited together, and the idle then runs pending main-looper
        // work before the other sums are read.
        waitFor(() -> list.getAdapter().getItemCount() == sums.size()
                && text(screen, R.id.totalSumTextView).equals(points(sum, "total")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(points(sum, "add"), text(screen, R.id.addSumTextView));
        assertEquals(points(sum, "subtract"), text(screen, R.id.subtractSumTextView));
        assertEquals(points(sum, "bonus"), text(screen, R.id.bonusSumTextView));
        // Only rows the list has laid out as children are compared, child i against sums entry i.
        for (int i = 0; i < list.getChildCount(); i++) {
            JsonObject machine = sums.get(i).getAsJsonObject();
            View row = list.getChildAt(i);
            assertEquals(machine.get("machine_num").getAsString(), text(row, R.id.machineNumButton));
            assertEquals(points(machine, "add"), text(row, R.id.addSumTextView));
            assertEquals(points(machine, "subtract"), text(row, R.id.subtractSumTextView));
            assertEquals(points(machine, "bonus"), text(row, R.id.bonusSumTextView));
            assertEquals(points(machine, "total"), text(row, R.id.totalSumTextView));
        }
        return sums;
    }

    @Test
    public void eachMachinesSumsShowAndOpenItsPointListAndTheEntryScreen() {
        Intent intent = intentFromCalculation();
        int before = server.requests().size();
        MachineCalculationActivity activity = Robolectric.buildActivity(MachineCalculationActivity.class, intent).setup().get();
        // These are the dates the settlement passed along, and the first request must use them.
        String from = activity.getIntent().getStringExtra("fromDate");
        String to = activity.getIntent().getStringExtra("toDate");
        JsonArray sums = shownSums(activity, before);
        // More than one machine is needed so the second row exists for the click below.
        assertTrue(sums.size() > 1);
        // The query is URL-decoded and trailing whitespace is trimmed before comparing; both ends
        // of the range sit at 06:00:00.
        assertEquals("GET /api/transactions/machine?from=" + from + " 06:00:00&to=" + to + " 06:00:00",
                URLDecoder.decode(lastRequest("GET /api/transactions/machine?"), StandardCharsets.UTF_8).trim());

        RecyclerView list = activity.findViewById(R.id.machineRecycleView);
        // Row 1 is clicked rather than row 0, so the machine number passed is checked against a
        // row other than the first.
        list.getChildAt(1).findViewById(R.id.machineNumButton).performClick();
        Intent pointList = shadowOf(activity).getNextStartedActivity();
        assertEquals(MachinePointListActivity.class.getName(), pointList.getComponent().getClassName());
        assertEquals(sums.get(1).getAsJsonObject().get("machine_num").getAsInt(), pointList.getIntExtra("machineNum", -1));
        assertEquals(from, pointList.getStringExtra("fromDate"));
        assertEquals(to, pointList.getStringExtra("toDate"));

        activity.findViewById(R.id.manageMachineCalculation).performClick();
        assertEquals(MachineCalculationManageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void pick(MachineCalculationActivity activity, int button, LocalDate date) {
        activity.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so the LocalDate month value is lowered by one: March,
        // month 3, is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the picker's callback so the chosen date is on the screen before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedDatesAreSearchedAndCloseFinishes() {
        MachineCalculationActivity activity = Robolectric.buildActivity(MachineCalculationActivity.class,
                intentFromCalculation()).setup().get();
        // Both dates lie in the past, from eight days ago to six days ago.
        LocalDate from = LocalDate.now().minusDays(8);
        pick(activity, R.id.selectFromDateButton, from);
        pick(activity, R.id.selectToDateButton, from.plusDays(2));
        // Requests are counted after picking, so shownSums waits for the search's own requests and
        // not for the ones made on opening.
        int before = server.requests().size();
        activity.findViewById(R.id.searchButton).performClick();
        shownSums(activity, before);
        // LocalDate prints as yyyy-MM-dd, the form the query carries in front of 06:00:00.
        assertEquals("GET /api/transactions/machine?from=" + from + " 06:00:00&to=" + from.plusDays(2) + " 06:00:00",
                URLDecoder.decode(lastRequest("GET /api/transactions/machine?"), StandardCharsets.UTF_8).trim());

        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void calculationOffCloses() {
        Intent intent = intentFromCalculation();
        // setShopSetting returns the old value, and the finally block puts it back so later tests
        // see the setting as it was; the intent was taken while settlement was still on.
        int enabled = setShopSetting("calculation_enabled", 0);
        try {
            MachineCalculationActivity activity = Robolectric.buildActivity(MachineCalculationActivity.class, intent).setup().get();
            // With settlement off, the screen shows a toast and finishes by itself.
            waitFor(activity::isFinishing);
            assertEquals(activity.getString(R.string.calculation_is_not_enabled), ShadowToast.getTextOfLatestToast());
        } finally {
            setShopSetting("calculation_enabled", enabled);
        }
    }
}
