/*
 * Robolectric tests for the machine point list screen, which is started with a machine number and
 * a from/to date range as extras once the logged-in home has loaded a shop with calculation
 * enabled. The shown helper waits for a transactions request and a given number of sum requests
 * after a marker, then waits for the list size and total text to match the server's answer. Tests
 * check the query sent for each filter, paging on scroll, that a page asked for before a filter
 * change is not appended after it, and that a shop hiding machine numbers closes the screen.
 * openOverTwentyFiveAdditions seeds a fresh member with 25 transactions through the server's HTTP
 * API.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.service.UposServerAPI;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Call;
import retrofit2.Callback;

public class MachinePointListActivityTest extends AppTestBase {

    /** Started with the extras MachineCalculationActivity sends, after the home has loaded the shop. */
    private MachinePointListActivity start(int machine, LocalDate from, LocalDate to) {
        loginAs("Bio");
        // The screen reads the shop from the Singleton, so the test waits until a shop with
        // calculation enabled is loaded there.
        waitFor(() -> Singleton.getInstance().getShop().getCalculationEnabled());
        // The dates travel as ISO strings, under the keys machineNum, fromDate and toDate.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MachinePointListActivity.class)
                .putExtra("machineNum", machine).putExtra("fromDate", from.toString()).putExtra("toDate", to.toString());
        return Robolectric.buildActivity(MachinePointListActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for {@code sums} sum requests after {@code before}, then for the screen to show the answers. */
    private static String shown(MachinePointListActivity activity, int before, int sums) {
        // Both a minimum count of sum requests and at least one list request must appear after the
        // marker before the answers are read.
        waitFor(() -> server.requests().stream().skip(before)
                .filter(r -> r.startsWith("GET /api/transactions/sum?")).count() >= sums
                && server.requests().stream().skip(before).anyMatch(r -> r.startsWith("GET /api/transactions?")));
        String sent = lastRequest("GET /api/transactions?");
        int rows = serverAnswer(sent).getAsJsonArray("transactions").size();
        JsonObject sum = serverAnswer(lastRequest("GET /api/transactions/sum?")).getAsJsonObject("sum");
        // The total shows with US grouping and a "p", for example 25000 becomes "25,000p".
        String total = NumberFormat.getNumberInstance(Locale.US).format(sum.get("total").getAsInt()) + "p";
        RecyclerView list = activity.findViewById(R.id.transactionRecycleView);
        // The wait ends only when the adapter's size and the total text both match the server's
        // answer.
        waitFor(() -> list.getAdapter().getItemCount() == rows
                && text(activity.getWindow().getDecorView(), R.id.totalSumTextView).equals(total));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NumberFormat.getNumberInstance(Locale.US).format(sum.get("add").getAsInt()) + "p",
                text(activity.getWindow().getDecorView(), R.id.addSumTextView));
        // Decoding lets the assertions use plain spaces and colons in the dates.
        return URLDecoder.decode(sent, StandardCharsets.UTF_8);
    }

    @Test
    public void oneMachinesTransactionsAndSumsShowWithTheTypeFilter() {
        LocalDate from = LocalDate.now().minusDays(8);
        int before = server.requests().size();
        MachinePointListActivity activity = start(1, from, from.plusDays(9));
        // Opening the screen sends two sum requests, and a later filter change sends one.
        String sent = shown(activity, before, 2);
        // The default query takes every type with is_bonus=2, bounds both dates at 06:00, and
        // starts at offset 0.
        assertTrue(sent, sent.contains("type=all&machine_no=1&is_bonus=2&from=" + from + " 06:00:00&to="
                + from.plusDays(9) + " 06:00:00&offset=0"));
        assertEquals("기계번호 : 1", text(activity.getWindow().getDecorView(), R.id.machineNumTextView));
        JsonArray answer = serverAnswer(lastRequest("GET /api/transactions?")).getAsJsonArray("transactions");
        RecyclerView list = activity.findViewById(R.id.transactionRecycleView);
        assertTrue(list.getChildCount() > 0);
        // Each child row shows machine 1 and the user name of the answer row at the same position.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("1", text(list.getChildAt(i), R.id.machineTextView));
            assertEquals(answer.get(i).getAsJsonObject().get("user_name").getAsString(),
                    text(list.getChildAt(i), R.id.userNameTextView));
        }

        int beforeAdd = server.requests().size();
        // The add filter changes the query to type=add with is_bonus=0.
        activity.findViewById(R.id.addRadioButton).performClick();
        sent = shown(activity, beforeAdd, 1);
        assertTrue(sent, sent.contains("type=add&machine_no=1&is_bonus=0&"));
    }

    /**
     * Posts JSON to the test server and parses the reply as an object; HttpURLConnection throws an
     * IOException when it reads the body of an error status.
     */
    private static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /**
     * 25 additions of 1,000 (no bonus) on the machine for a member made here; opens the machine's
     * list over them once its first page and sums are shown.
     */
    private MachinePointListActivity openOverTwentyFiveAdditions(int machine, String name, String phone) throws Exception {
        // A new member is made with a password built from the machine number, for example "770077"
        // for 77, and the reply's user_idx is kept.
        int member = post("api/users", "{\"user\":{\"name\":\"" + name + "\",\"pwd\":\"" + machine + "00" + machine
                + "\",\"phoneNumber\":\"" + phone + "\"}}").getAsJsonObject("user").get("user_idx").getAsInt();
        // The 25 identical items are joined by commas into one JSON array.
        String items = String.join(",", Collections.nCopies(25, "{\"machine_num\":" + machine + ",\"point_changed\":1000,\"is_bonus\":0,\"log\":\"p\"}"));
        post("api/users/" + member + "/transactions", "{\"transactions\":[" + items
                + "],\"verification_code\":\"machine-" + machine + "\",\"request_time\":0}");
        LocalDate from = LocalDate.now().minusDays(1);
        int before = server.requests().size();
        // The range runs from yesterday to three days later, so today's additions fall inside it.
        MachinePointListActivity activity = start(machine, from, from.plusDays(3));
        shown(activity, before, 2);
        return activity;
    }

    @Test
    public void scrollingLoadsTheNextPageUntilTheTotalIsReached() throws Exception {
        MachinePointListActivity activity = openOverTwentyFiveAdditions(77, "정산 페이지", "01077007700");
        RecyclerView list = activity.findViewById(R.id.transactionRecycleView);
        // The first page holds 20 of the 25 rows.
        assertEquals(20, list.getAdapter().getItemCount());
        // The first row of the first page has the highest transaction index shown.
        int firstIdx = serverAnswer(lastRequest("GET /api/transactions?")).getAsJsonArray("transactions")
                .get(0).getAsJsonObject().get("transaction_idx").getAsInt();

        list.scrollBy(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        // The next page asks for offset 20 and limit 20 with id_lt one above that first index; for
        // example, a first index of 500 gives id_lt=501.
        assertTrue(lastRequest("GET /api/transactions?").contains("&offset=20&limit=20&id_lt=" + (firstIdx + 1)));

        long requests = requestCount("GET /api/transactions?");
        // With all 25 rows loaded, a further scroll sends no request.
        list.scrollBy(0, 100_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, requestCount("GET /api/transactions?"));
    }

    @Test
    public void aPageAskedBeforeAFilterChangeIsNotAppendedAfterIt() throws Exception {
        MachinePointListActivity activity = openOverTwentyFiveAdditions(78, "정산 필터", "01078007800");
        RecyclerView list = activity.findViewById(R.id.transactionRecycleView);

        // The next page is held until the list of bonus rows only (none) is shown.
        UposServerAPI api = Singleton.serverAPI();
        // Held deliveries run later, once the test chooses to run them.
        List<Runnable> held = new ArrayList<>();
        // The static API is swapped for a proxy: calls other than getTransactions, or whose sixth
        // argument is 0, pass through unchanged, and the rest return a Call whose enqueue is
        // recorded instead of run.
        ReflectionHelpers.setStaticField(Singleton.class, "serverAPI", Proxy.newProxyInstance(
                UposServerAPI.class.getClassLoader(), new Class<?>[]{UposServerAPI.class}, (proxy, method, args) -> {
                    Object call = method.invoke(api, args);
                    if (!method.getName().equals("getTransactions") || (int) args[5] == 0) {
                        return call;
                    }
                    return Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class}, (p, m, a) -> {
                        if (!m.getName().equals("enqueue")) {
                            // Every Call method except enqueue still goes to the real call.
                            return m.invoke(call, a);
                        }
                        // The real enqueue, with the screen's callback, is deferred into the held
                        // list.
                        held.add(() -> ((Call<?>) call).enqueue((Callback) a[0]));
                        return null;
                    });
                }));
        try {
            list.scrollBy(0, 100_000);
            // The scroll asked for exactly one next page, and that page is held.
            assertEquals(1, held.size());
            int beforeBonus = server.requests().size();
            ((Spinner) activity.findViewById(R.id.bonusVisibilitySpinner)).setSelection(2);
            shown(activity, beforeBonus, 1);
            assertEquals(0, list.getAdapter().getItemCount());

            // The old page is released only after the filtered list is shown.
            held.forEach(Runnable::run);
            // The wait ends when loading has finished or rows have appeared; the count must still
            // be 0.
            waitFor(() -> !(boolean) ReflectionHelpers.getField(activity, "isLoading") || list.getAdapter().getItemCount() > 0);
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            // The real API is restored in finally, so later tests do not go through the proxy.
            ReflectionHelpers.setStaticField(Singleton.class, "serverAPI", api);
        }
    }

    @Test
    public void hiddenMachineNumbersClose() {
        // The previous setting value is kept and put back in finally, so other tests see the shop
        // as it was.
        int hide = setShopSetting("machine_num_hide", 1);
        try {
            MachinePointListActivity activity = start(1, LocalDate.now(), LocalDate.now().plusDays(1));
            // With machine numbers hidden, the screen finishes itself.
            waitFor(activity::isFinishing);
        } finally {
            setShopSetting("machine_num_hide", hide);
        }
    }
}
