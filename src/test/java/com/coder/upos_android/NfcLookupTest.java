/*
 * Robolectric tests of the home screen's NFC member lookup. A shadowed IsoDep plays a phone: it
 * answers a select command, then answers the request "UPOS" plus the shop code with its stored
 * number. A tag that has NfcA alone gives its id as a card. Each test logs in, starts MainActivity
 * with NFC enabled and waits for shop code 1001, then dispatches a mock tag. Tests then check the
 * activity that is started, its extras, the users query logged by the test server, or a toast.
 * Phone.number is static: touchPhone sets it before a touch and transceive reads it.
 */
package com.coder.upos_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Looper;

import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowToast;

/** NFC on the home screen (NFCService): a phone's number over ISO-DEP, or a plain tag's id as card. */
@Config(shadows = NfcLookupTest.Phone.class)
public class NfcLookupTest extends AppTestBase {
    /**
     * Tech ids passed to Tag.createMockTag. A tag with NFC_A alone is read as a plain card, and
     * one that also has ISO_DEP is spoken to as a phone.
     */
    static final int NFC_A = 1;
    static final int ISO_DEP = 3;

    /** A phone running the member app: it answers the select of its AID, then "UPOS"+shop code with its number. */
    @Implements(IsoDep.class)
    public static class Phone extends ShadowIsoDep {
        /**
         * Static because Robolectric creates the shadow instance itself, so this field is the only
         * way for touchPhone to hand transceive a number.
         */
        static String number;

        /**
         * Replies by exact match on the whole APDU. The select command gets the bare status, the
         * UTF-8 text "UPOS1001" gets the number's UTF-8 bytes followed by the status, and anything
         * else gets an error status. For "01055556666" the reply is those eleven bytes, then 0x90
         * 0x00.
         */
        @Implementation
        @Override
        protected byte[] transceive(byte[] apdu) {
            // 0x90 0x00 is the ISO 7816-4 success status word that ends each accepted reply.
            byte[] ok = {(byte) 0x90, 0x00};
            byte[] select = {0x00, (byte) 0xA4, 0x04, 0x00, 0x05, (byte) 0xF0, 0x71, 0x04, 0x05, 0x43};
            if (Arrays.equals(apdu, select)) {
                return ok;
            }
            // Only shop code 1001 matches, which is why startHome waits for that code before any
            // touch.
            if (new String(apdu, StandardCharsets.UTF_8).equals("UPOS1001")) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                reply.writeBytes(number.getBytes(StandardCharsets.UTF_8));
                reply.writeBytes(ok);
                return reply.toByteArray();
            }
            // Any other command, such as a request naming another shop, gets this two-byte error
            // status and no number.
            return new byte[]{0x6A, (byte) 0x82};
        }
    }

    MainActivity startHome() {
        // NFC is declared as a system feature before the activity is built, so the package manager
        // reports it when MainActivity is set up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        loginAs("NFC");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request to the phone names the shop's code.
        waitFor(() -> "1001".equals(Singleton.getInstance().getShop().getShopCode()));
        return main;
    }

    /**
     * Builds a mock tag with the given id and tech list and dispatches it through the shadow NFC
     * adapter as a discovered tag.
     */
    void touch(MainActivity main, byte[] id, int... techs) {
        Bundle[] extras = new Bundle[techs.length];
        // Arrays.fill puts one shared empty Bundle in every slot, since createMockTag needs one
        // extras entry per tech.
        Arrays.fill(extras, new Bundle());
        Tag tag = Tag.createMockTag(id, techs, extras, 0L);
        shadowOf(NfcAdapter.getDefaultAdapter(main)).dispatchTagDiscovered(tag);
    }

    void touchPhone(MainActivity main, String number) {
        // Must be set before the touch, because transceive builds its reply from it when the app
        // sends its request.
        Phone.number = number;
        touch(main, new byte[]{1, 2, 3, 4}, NFC_A, ISO_DEP);
    }

    @Test
    public void aPhoneWithOneMembersNumberOpensPointManagement() {
        MainActivity main = startHome();
        // The +82 prefix becomes a leading 0, so the users query asked for below is
        // phone=01012345678.
        touchPhone(main, "+821012345678");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PointManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((User) next.getSerializableExtra("user")).getUserIdx());
        assertEquals("GET /api/users?phone=01012345678&offset=0&limit=20", lastRequest("GET /api/users").trim());
    }

    @Test
    public void aNumberSharedByMembersOpensTheSearchByPhone() {
        MainActivity main = startHome();
        // This number matches more than one member, so no single member is opened and the number
        // is passed on for a phone search.
        touchPhone(main, "01055556666");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("phone", next.getStringExtra("searchMode"));
        assertEquals("01055556666", next.getStringExtra("phone"));
    }

    @Test
    public void aPhoneWithoutPermissionOrNumberShowsItsMessage() {
        MainActivity main = startHome();
        long before = requestCount("GET /api/users");
        // These replies carry a word in place of a number. Each ends in its own toast, and neither
        // reaches the users API, as the unchanged request count shows.
        touchPhone(main, "NOPERMISSION");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.error_number_permission), ShadowToast.getTextOfLatestToast());
        touchPhone(main, "NONUMBER");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.error_no_number), ShadowToast.getTextOfLatestToast());
        assertEquals(before, requestCount("GET /api/users"));
    }

    @Test
    public void aPlainTagsIdFindsTheCardsMemberAndAnEmptyIdIsRefused() {
        MainActivity main = startHome();
        long before = requestCount("GET /api/users");
        // An empty id is refused with rfid_failed, before any users request and without starting
        // an activity.
        touch(main, new byte[0], NFC_A);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.rfid_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(before, requestCount("GET /api/users"));
        assertNull(shadowOf(main).peekNextStartedActivity());

        // Only the first four id bytes count: member 1's card "04A12B7F".
        touch(main, new byte[]{0x04, (byte) 0xA1, 0x2B, 0x7F, (byte) 0x80}, NFC_A);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PointManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((User) next.getSerializableExtra("user")).getUserIdx());
        // A card lookup sets needsPwd, so PointManageActivity asks for the member's PIN before it
        // runs.
        assertTrue(next.getBooleanExtra("needsPwd", false));
    }
}
