/*
 * Tests the point history screen for one member whose 31 transactions are created once and shared
 * by both tests. Each list request carries type, is_bonus, offset, limit and id_lt. Loading stops
 * at the shop's limit of 30: a first page of 20, then 10 more, although the member has 31. The
 * bonus spinner and the add/subtract radio buttons reload from offset 0.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.model.PointTransaction;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;
import com.coder.upos_android.request.CreateTransactionsRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UserPointListActivityTest extends AppTestBase {

    /** This class's member (made once): 24 adds of 1000, 4 subtracts of 500, 3 bonuses of 700. */
    private static User history;

    /**
     * Every call logs in and waits for the shop settings, because each test needs them. The member
     * and its history are created only on the first call and then reused.
     */
    private static User memberWithHistory() throws Exception {
        loginAs("Bio");
        // The home screen has the shop (user_transaction_list_num 30) before this screen opens.
        waitFor(() -> Singleton.getInstance().getShop().getUserTransactionListNum() == 30);
        if (history != null) {
            return history;
        }
        User member = createMember("내역조회회원", "8024", "01080248024", null, null);
        List<PointTransaction> items = new ArrayList<>();
        // The shown balance of 22,000P equals 24 × 1000 − 4 × 500; the three 700 bonuses are not
        // part of that figure.
        for (int i = 0; i < 24; i++) {
            items.add(new PointTransaction(member.getUserIdx(), 17, false, 1000, "적립"));
        }
        for (int i = 0; i < 4; i++) {
            items.add(new PointTransaction(member.getUserIdx(), 18, false, -500, "차감"));
        }
        for (int i = 0; i < 3; i++) {
            items.add(new PointTransaction(member.getUserIdx(), 19, true, 700, "서비스"));
        }
        // One request creates all 31 items with a random UUID and the current epoch seconds as a
        // double. The member from the response, with its updated balance, is kept.
        history = Singleton.serverAPI().createUserTransactions(member.getUserIdx(), new CreateTransactionsRequest(
                items, UUID.randomUUID().toString(), System.currentTimeMillis() / 1000.0)).execute().body().user;
        return history;
    }

    private static UserPointListActivity open(User member) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPointListActivity.class)
                .putExtra("user", member);
        return Robolectric.buildActivity(UserPointListActivity.class, intent).setup().get();
    }

    private static RecyclerView list(UserPointListActivity activity) {
        return activity.findViewById(R.id.transactionRecycleView);
    }

    private static String text(UserPointListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String firstRowPoint(UserPointListActivity activity) {
        return ((TextView) list(activity).getChildAt(0).findViewById(R.id.pointTextView)).getText().toString();
    }

    @Test
    public void showsTheMembersHistoryPagedUpToTheShopLimit() throws Exception {
        User member = memberWithHistory();
        UserPointListActivity activity = open(member);
        assertEquals("내역조회회원", text(activity, R.id.nameTextView));
        assertEquals("22,000P", text(activity, R.id.pointTextView));
        // The bonuses were created last and are the first row, so the newest item is shown first.
        waitFor(() -> list(activity).getChildCount() > 0 && "700P".equals(firstRowPoint(activity)));
        assertEquals(20, list(activity).getAdapter().getItemCount());
        assertTrue(lastRequest("GET /api/users/" + member.getUserIdx() + "/transactions")
                .contains("?type=all&is_bonus=2&offset=0&limit=20&id_lt=0"));
        // Scrolling to row 19 loads the next page from offset 20 with limit 10, which caps the
        // total at the shop's 30 even though a 31st item exists; id_lt now holds an item id
        // instead of 0.
        list(activity).scrollToPosition(19);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 30);
        String page = lastRequest("GET /api/users/" + member.getUserIdx() + "/transactions");
        assertTrue(page, page.matches(".*type=all&is_bonus=2&offset=20&limit=10&id_lt=\\d+ *"));

        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filtersByBonusAndByAddOrSubtract() throws Exception {
        User member = memberWithHistory();
        UserPointListActivity activity = open(member);
        waitFor(() -> list(activity).getChildCount() > 0 && "700P".equals(firstRowPoint(activity)));
        Spinner bonus = activity.findViewById(R.id.bonusVisibilitySpinner);

        // Spinner positions map to is_bonus: 0 sends 2 (all items), 1 hides bonuses and sends 0,
        // and 2 shows only the 3 bonus items.
        bonus.setSelection(2); // bonus only
        waitFor(() -> list(activity).getAdapter().getItemCount() == 3);
        // With bonuses hidden, 28 items remain and a first page of 20 loads; the newest is a 500
        // subtract.
        bonus.setSelection(1); // bonus hidden
        waitFor(() -> list(activity).getAdapter().getItemCount() == 20 && "500P".equals(firstRowPoint(activity)));

        // Subtract lists the 4 subtracts. Add then lists 1,000P rows, and since bonuses are still
        // hidden its request carries is_bonus=0.
        activity.findViewById(R.id.subtractRadioButton).performClick();
        waitFor(() -> list(activity).getAdapter().getItemCount() == 4);
        activity.findViewById(R.id.addRadioButton).performClick();
        waitFor(() -> "1,000P".equals(firstRowPoint(activity)));
        assertTrue(lastRequest("GET /api/users/" + member.getUserIdx() + "/transactions")
                .contains("?type=add&is_bonus=0&offset=0&limit=20"));

        // Only requests logged after the click are scanned. Choosing all resets the spinner to
        // position 0 and asks for type=all&is_bonus=2 from offset 0.
        int before = server.requests().size();
        activity.findViewById(R.id.allRadioButton).performClick();
        waitFor(() -> server.requests().stream().skip(before)
                .anyMatch(r -> r.contains("/transactions?type=all&is_bonus=2&offset=0")));
        assertEquals(0, bonus.getSelectedItemPosition());
        assertTrue(((RadioButton) activity.findViewById(R.id.allRadioButton)).isChecked());
    }
}
