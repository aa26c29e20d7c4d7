/*
 * Covers every way the member search screen finds members: a typed name, a PIN or phone passed in
 * the starting intent, a fingerprint or card from the Bluetooth reader, an NFC tag, and the
 * pull-down refresh. It also covers what each row's buttons open. The needsPwd extra passed to the
 * point manage screen depends on how the current list was found. Name, card, NFC and refresh
 * results require the PIN; PIN, phone and fingerprint results do not. The list pages 20 members at
 * a time as it scrolls.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.coder.upos_android.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class UserSearchActivityTest extends AppTestBase {

    private static RecyclerView list(UserSearchActivity activity) {
        return activity.findViewById(R.id.userRecycleView);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.nameTextView)).getText().toString();
    }

    @Test
    public void searchByNameListsMembersAndRowButtonsOpenTheirScreens() throws Exception {
        loginAs("Bio");
        User member = createMember("이름검색회원", "4826", "01048264826", null, null);
        UserSearchActivity activity = Robolectric.buildActivity(UserSearchActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("이름검색");
        activity.findViewById(R.id.searchButton).performClick();
        waitFor(() -> list(activity).getChildCount() == 1);
        View row = list(activity).getChildAt(0);
        assertEquals("이름검색회원", name(row));

        // Each row button passes the member as the "user" extra; only point manage adds needsPwd,
        // which is true after a name search.
        row.findViewById(R.id.editButton).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(member.getUserIdx(), ((User) edit.getSerializableExtra("user")).getUserIdx());
        row.findViewById(R.id.showPointButton).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserPointListActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(member.getUserIdx(), ((User) history.getSerializableExtra("user")).getUserIdx());
        row.findViewById(R.id.pointManageButton).performClick();
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(PointManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(member.getUserIdx(), ((User) manage.getSerializableExtra("user")).getUserIdx());
        assertTrue(manage.getBooleanExtra("needsPwd", false));
    }

    @Test
    public void pinAndPhoneLookupsListWithoutAskingThePinAndPageOnScroll() throws Exception {
        loginAs("Bio");
        // 25 members sharing PIN 7531 give a full first page of 20 and a second page of 5.
        for (int i = 0; i < 25; i++) {
            createMember("핀페이지회원" + i, "7531", "", null, null);
        }
        Intent fromPin = new Intent(RuntimeEnvironment.getApplication(), UserSearchActivity.class)
                .putExtra("searchMode", "password").putExtra("pwd", "7531");
        UserSearchActivity activity = Robolectric.buildActivity(UserSearchActivity.class, fromPin).setup().get();
        waitFor(() -> list(activity).getAdapter().getItemCount() == 20);
        list(activity).scrollToPosition(19);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 25);
        // The second page request is offset 20 with limit 20, and only 5 members come back.
        assertTrue(lastRequest("GET /api/users?").startsWith("GET /api/users?pwd=7531&offset=20&limit=20"));
        list(activity).getChildAt(0).findViewById(R.id.pointManageButton).performClick();
        // A PIN lookup has already proven the PIN, so point manage is opened with needsPwd false.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("needsPwd", true));

        // Two members share one phone number and are listed in creation order; a phone lookup also
        // skips the PIN.
        createMember("전화조회회원1", "1357", "01086420864", null, null);
        createMember("전화조회회원2", "2468", "01086420864", null, null);
        Intent fromPhone = new Intent(RuntimeEnvironment.getApplication(), UserSearchActivity.class)
                .putExtra("searchMode", "phone").putExtra("phone", "01086420864");
        UserSearchActivity byPhone = Robolectric.buildActivity(UserSearchActivity.class, fromPhone).setup().get();
        waitFor(() -> list(byPhone).getChildCount() == 2);
        assertEquals("전화조회회원1", name(list(byPhone).getChildAt(0)));
        list(byPhone).getChildAt(1).findViewById(R.id.pointManageButton).performClick();
        assertFalse(shadowOf(byPhone).getNextStartedActivity().getBooleanExtra("needsPwd", true));
    }

    @Test
    public void fingerprintFromTheReaderListsTheMemberWithoutAskingThePin() throws Exception {
        loginAs("Bio");
        String template = "7E57A1B2C3D4E5F60718293A4B5C6D7E";
        createMember("지문검색회원", "1593", "01015931593", null, template);
        UserSearchActivity activity = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        // With no reader connected, the fingerprint button only shows the not-connected toast.
        activity.findViewById(R.id.fingerPrintButton).performClick();
        assertEquals(activity.getString(R.string.bluetooth_not_connected), ShadowToast.getTextOfLatestToast());

        // The reader must be connected and the button pressed before the reply arrives, so the
        // screen is waiting for a template when it comes.
        BluetoothSocket reader = connectReader();
        activity.findViewById(R.id.fingerPrintButton).performClick();
        readerReplies(reader, 0x08, template);
        waitFor(() -> list(activity).getChildCount() == 1);
        assertEquals("지문검색회원", name(list(activity).getChildAt(0)));
        list(activity).getChildAt(0).findViewById(R.id.pointManageButton).performClick();
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("needsPwd", true));
    }

    @Test
    public void aCardOrARefreshAfterAFingerprintSearchAsksThePinAgain() throws Exception {
        loginAs("Bio");
        String template = "5A6B7C8D9E0F1A2B3C4D5E6F708192A3";
        createMember("지문먼저회원", "2684", "01026842684", null, template);
        createMember("카드나중회원", "8426", "01084268426", "8426BEEF", null);
        UserSearchActivity activity = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        BluetoothSocket reader = connectReader();

        activity.findViewById(R.id.fingerPrintButton).performClick();
        readerReplies(reader, 0x08, template);
        waitFor(() -> list(activity).getChildCount() == 1 && "지문먼저회원".equals(name(list(activity).getChildAt(0))));
        // A card reply that arrives after a fingerprint search replaces the list, and point manage
        // then asks for the PIN again.
        readerReplies(reader, 0x0E, "8426BEEF");
        waitFor(() -> list(activity).getChildCount() == 1 && "카드나중회원".equals(name(list(activity).getChildAt(0))));
        list(activity).getChildAt(0).findViewById(R.id.pointManageButton).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("needsPwd", false));

        activity.findViewById(R.id.fingerPrintButton).performClick();
        readerReplies(reader, 0x08, template);
        waitFor(() -> list(activity).getChildCount() == 1 && "지문먼저회원".equals(name(list(activity).getChildAt(0))));
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, which has the same effect as a pull-down; it lists every member and
        // sets needsPwd back to true.
        SwipeRefreshLayout.OnRefreshListener refresh =
                ReflectionHelpers.getField(activity.findViewById(R.id.swipeRefreshLayout), "mListener");
        refresh.onRefresh(); // the pull down: every member
        waitFor(() -> list(activity).getChildCount() > 1);
        list(activity).getChildAt(0).findViewById(R.id.pointManageButton).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("needsPwd", false));
    }

    @Test
    public void nfcCardListsTheMemberAnUnknownCardShowsTheMessageAndAnEmptyBoxClearsOnResume()
            throws Exception {
        loginAs("NFC");
        createMember("카드검색회원", "3571", "01035713571", "3571CAFE", null);
        // NFC hardware and the NFC system feature are both switched on before setup, so the
        // activity sees an adapter when it starts.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<UserSearchActivity> controller = Robolectric.buildActivity(UserSearchActivity.class).setup();
        UserSearchActivity activity = controller.get();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(activity);

        // The tag's first four id bytes match the member's stored card value 3571CAFE and a fifth
        // byte follows, and the member is still found.
        shadowOf(nfc).dispatchTagDiscovered(tag(0x35, 0x71, 0xCA, 0xFE, 0x01));
        waitFor(() -> list(activity).getChildCount() == 1);
        assertEquals("카드검색회원", name(list(activity).getChildAt(0)));
        list(activity).getChildAt(0).findViewById(R.id.pointManageButton).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("needsPwd", false));

        // An unknown tag shows the not-found toast; after pause and resume the adapter holds no
        // items.
        shadowOf(nfc).dispatchTagDiscovered(tag(0x0B, 0xAD, 0xCA, 0x4D));
        waitFor(() -> "회원을 찾을 수 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().resume();
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    /**
     * Builds a Tag with the given id through the hidden createMockTag factory, with no
     * technologies and no extras. Each int is narrowed to its low byte, so 0xCA becomes (byte)
     * -54.
     */
    private static Tag tag(int... id) {
        byte[] bytes = new byte[id.length];
        for (int i = 0; i < id.length; i++) {
            bytes[i] = (byte) id[i];
        }
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, bytes), ClassParameter.from(int[].class, new int[0]),
                ClassParameter.from(Bundle[].class, new Bundle[0]), ClassParameter.from(long.class, 0L));
    }
}
