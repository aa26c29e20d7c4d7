/*
 * Drives the coupon member search screen end to end under Robolectric. Each test logs in as a
 * coupon shop, pairs the fingerprint reader and opens the search from a button on the coupon home,
 * then plays the reader's side of the serial link by hand. readerCaptures waits on the socket's
 * output sink for the screen's capture request and answers it through readerSends, which builds a
 * reply frame and pushes it into the socket's input feeder. The reader connection is held by the
 * Singleton, so setup waits until it is connected and teardown disconnects it.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.coupon.CouponMainActivity;
import com.coder.upos_android.coupon.CouponPurchaseActivity;
import com.coder.upos_android.coupon.CouponSearchUserActivity;
import com.coder.upos_android.coupon.CouponUserActivity;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;
import com.coder.upos_android.request.CreateUserRequest;
import com.google.gson.JsonArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CouponSearchUserActivityTest extends AppTestBase {
    /** A template no seeded member has (16 bytes, as the reader reports it in hex). */
    static final String FINGER = "C0C0A0B0112233445566778899AABB01";
    /**
     * Each test registers its member with its own template, and these differ from FINGER only in
     * the last byte, so a fingerprint lookup can match only that test's member.
     */
    static final String EDIT_FINGER = "C0C0A0B0112233445566778899AABB02";
    static final String LIST_FINGER = "C0C0A0B0112233445566778899AABB03";

    /**
     * The coupon home, built fresh for each test; openFromHome clicks its buttons to start the
     * search screen.
     */
    CouponMainActivity home;

    @Before
    public void homeWithTheReader() {
        loginAs("Coupon");
        pairReader();
        // Stores the paired reader's address in the app's preferences before the home screen is
        // built; commit() writes synchronously, so the setting is there when the home opens, and
        // the next lines wait until the Singleton's reader connection is up.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("fingerprint_device_address", READER_ADDRESS).commit();
        home = Robolectric.buildActivity(CouponMainActivity.class).setup().get();
        waitFor(() -> Singleton.bluetooth().isConnected());
    }

    @After
    public void unpair() {
        // The reader connection lives in the Singleton and outlasts the activities, so it is
        // closed after every test rather than carried into the next one.
        Singleton.bluetooth().disConnect();
    }

    private CouponSearchUserActivity openFromHome(int button) {
        // The home's click only records the intent it starts; the search screen is then built from
        // that same intent, so it gets whatever extras the chosen button put there.
        home.findViewById(button).performClick();
        return Robolectric.buildActivity(CouponSearchUserActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView rows(CouponSearchUserActivity search) {
        RecyclerView list = search.findViewById(R.id.userRecycleView);
        // RecyclerView creates and binds its rows only in a layout pass, so the list is measured
        // and laid out at a fixed 1920x1080 before a view holder is looked up; without this,
        // findViewHolderForAdapterPosition would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        return list;
    }

    private static View row(CouponSearchUserActivity search, int button) {
        // Always the first row; callers first wait until the list holds exactly one member, so
        // this is that member's row.
        return rows(search).findViewHolderForAdapterPosition(0).itemView.findViewById(button);
    }

    private static void search(CouponSearchUserActivity search, String text) {
        ((EditText) search.findViewById(R.id.searchEditText)).setText(text);
        search.findViewById(R.id.searchButton).performClick();
    }

    private static BluetoothSocket readerSocket() {
        // Reads the private bluetoothSocket field of the Singleton's reader connection by
        // reflection, because the socket's shadow is where the app's writes can be seen and
        // replies fed in.
        return ReflectionHelpers.getField(Singleton.bluetooth(), "bluetoothSocket");
    }

    /** The app asked the reader for a capture (command 0x08); the reader answers with this template. */
    private static void readerCaptures(String hex) throws IOException {
        // The sink yields the bytes the app wrote to the socket. The request is taken as 9 bytes
        // whose fifth byte (index 4) is the command, the same position readerSends uses in a
        // reply, and reading exactly 9 leaves any later request for the next call.
        InputStream asked = shadowOf(readerSocket()).getOutputStreamSink();
        waitFor(() -> available(asked) >= 9);
        assertEquals(0x08, asked.readNBytes(9)[4]);
        readerSends(0x08, hex);
    }

    /** A reply frame from the reader: command, size, ok byte 1, the payload, checksum (not checked). */
    private static void readerSends(int command, String hex) throws IOException {
        // BigInteger drops leading zero bytes, and the 01 prefix both keeps them and supplies the
        // ok byte: C0DE0001 becomes 01C0DE0001, giving the 5 bytes 01 C0 DE 00 01, and because the
        // first byte is below 0x80 no sign byte is added.
        byte[] data = new BigInteger("01" + hex, 16).toByteArray(); // leading 1: the ok byte
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // Header: two fixed bytes, two zero bytes, the command, then the payload length as a low
        // byte followed by a high byte, so 5 payload bytes give 05 00.
        frame.write(new byte[]{0x46, 0x54, 0, 0, (byte) command, (byte) data.length, (byte) (data.length >> 8)});
        frame.write(data);
        // Two zero bytes fill the checksum slot at the end of the frame.
        frame.write(new byte[]{0, 0});
        shadowOf(readerSocket()).getInputStreamFeeder().write(frame.toByteArray());
        shadowOf(readerSocket()).getInputStreamFeeder().flush();
    }

    /**
     * InputStream.available throws a checked IOException, so it is rethrown unchecked to let the
     * call sit inside a waitFor condition.
     */
    private static int available(InputStream in) {
        try {
            return in.available();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aRowsShowPointOpensThePointViewAfterTheMembersFingerprint() throws Exception {
        User member = newMember("쿠폰검색회원", "01086427531", FINGER, 0);
        CouponSearchUserActivity search = openFromHome(R.id.searchUserNameButton);

        // the initial consonants of 쿠폰검색, as the box's hint offers
        search(search, "ㅋㅍㄱㅅ");
        waitFor(() -> rows(search).getAdapter().getItemCount() == 1);
        assertEquals("쿠폰검색회원", ((TextView) row(search, R.id.nameTextView)).getText().toString());

        // Show point does not open the member view at once: it asks the reader for a capture
        // first, and only after the fingercheck request does the screen start CouponUserActivity
        // and finish itself.
        row(search, R.id.showPointButton).performClick();
        readerCaptures(FINGER);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);

        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(CouponUserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(member.getUserIdx(), ((User) opened.getSerializableExtra("user")).getUserIdx());
        // The captured template goes to the fingercheck request as its fdata query parameter.
        assertTrue(lastRequest("GET /api/users/fingercheck").contains("fdata=" + FINGER));
        assertTrue(search.isFinishing());
    }

    @Test
    public void editOpensOnlyForTheMembersOwnFingerprintAndWithoutActivation() throws Exception {
        newMember("쿠폰수정회원", "01086420000", EDIT_FINGER, 0);
        CouponSearchUserActivity search = openFromHome(R.id.searchUserNameButton);
        search(search, "쿠폰수정");
        waitFor(() -> rows(search).getAdapter().getItemCount() == 1);

        row(search, R.id.editButton).performClick();
        // A capture of a different template is refused with a mismatch toast; the screen opens
        // nothing and stays open, so the same row can be tried again below.
        readerCaptures(FINGER);
        waitFor(() -> "지문이 일치하지 않습니다".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());

        row(search, R.id.editButton).performClick();
        readerCaptures(EDIT_FINGER);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(UserEditActivity.class.getName(), opened.getComponent().getClassName());
        // The default passed is true, so this passes only when the screen sets activation_enabled
        // to false explicitly.
        assertFalse(opened.getBooleanExtra("activation_enabled", true));
    }

    @Test
    public void shortInputIsRefusedPhoneSearchesByDigitsAndBuyNeedsNoFingerprint() throws Exception {
        User member = newMember("쿠폰전화회원", "01086429024", null, 0);
        CouponSearchUserActivity byName = openFromHome(R.id.searchUserNameButton);
        // Counts user list requests so far; both refused searches below must leave this count
        // unchanged.
        long sent = requestCount("GET /api/users");
        search(byName, "쿠");
        assertEquals("검색어를 2글자 이상 입력해주세요", ShadowToast.getTextOfLatestToast());

        CouponSearchUserActivity byPhone = openFromHome(R.id.searchUserPhoneButton);
        // Three digits are refused, because a phone search takes the last four digits of the
        // number; the member's number ends in 9024.
        search(byPhone, "135");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("전화번호 뒤 네자리를 입력해주세요", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, requestCount("GET /api/users"));

        search(byPhone, "9024");
        waitFor(() -> rows(byPhone).getAdapter().getItemCount() == 1);
        assertTrue(lastRequest("GET /api/users").contains("phone=9024"));

        // Buying needs no fingerprint: the click starts CouponPurchaseActivity straight away, with
        // no capture answered, and the intent is read without waiting.
        row(byPhone, R.id.buyCouponButton).performClick();
        Intent opened = shadowOf(byPhone).getNextStartedActivity();
        assertEquals(CouponPurchaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(member.getUserIdx(), ((User) opened.getSerializableExtra("user")).getUserIdx());
    }

    @Test
    public void thePointListButtonFindsTheMemberByFingerprint() throws Exception {
        User member = newMember("쿠폰지문회원", "01086422468", LIST_FINGER, 0);
        // From the point list button the search screen asks the reader for a capture on its own,
        // with no row clicked.
        CouponSearchUserActivity search = openFromHome(R.id.pointListButton);

        // Advances the main looper by 500 ms so work the screen schedules just after opening gets
        // to run; readerCaptures then waits for the capture request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        readerCaptures(LIST_FINGER);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);

        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(CouponUserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(member.getUserIdx(), ((User) opened.getSerializableExtra("user")).getUserIdx());
        // Here the template goes to the general user query as fdata rather than to fingercheck.
        assertTrue(lastRequest("GET /api/users?").contains("fdata="));
    }

    @Test
    public void aCardFromTheReaderListsItsMember() throws Exception {
        // The card member is created straight through the server API, with C0DE0001 as the last
        // argument, so the card frame the reader sends below has a member to find.
        Singleton.serverAPI().createUser(new CreateUserRequest("쿠폰카드회원", "4321", "01086423690",
                new JsonArray(), "C0DE0001")).execute();
        CouponSearchUserActivity search = openFromHome(R.id.searchUserNameButton);

        // Command 0x0E arrives unasked, with no request to read first, and the screen answers it
        // by querying users with the card value as rfid.
        readerSends(0x0E, "C0DE0001");
        waitFor(() -> rows(search).getAdapter().getItemCount() == 1);
        assertEquals("쿠폰카드회원", ((TextView) row(search, R.id.nameTextView)).getText().toString());
        assertTrue(lastRequest("GET /api/users?").contains("rfid=C0DE0001"));
    }
}
