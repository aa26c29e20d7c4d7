/*
 * Reads contactless input in Android reader mode and reports it through NFCServiceListener. The
 * activity's onResume and onPause turn reader mode on and off, and NFCReaderHandler receives each
 * tag on the NFC callback. An ISO-DEP tag gets a SELECT of CARD_AID and then a "UPOS" plus shop
 * code message, and a successful reply is turned into a phone number. Any other tag is reported by
 * up to four bytes of its ID as hex.
 */
package com.coder.upos_android.service;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.coder.upos_android.model.Singleton;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class NFCService {
    public static final String TAG = NFCService.class.getSimpleName();

    public interface NFCServiceListener {
        void phoneNumberReceived(String phoneNumber);
        void rfidReceived(String rfid);
    }

    private final NFCReaderHandler handler;
    private final Activity activity;
    private final NfcAdapter nfcAdapter;
    private final static String CARD_AID = "F071040543";
    private final static String SELECT_APDU_HEADER = "00A40400";

    public NFCService(Activity activity) {
        this.activity = activity;
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        this.handler = new NFCReaderHandler();
    }

    public void onResume() {
        if (nfcAdapter != null) {
            // The handler keeps its own copy of the listener, taken only here, so setListener must
            // be called before onResume for a new listener to reach tag callbacks.
            handler.setListener(listener);
            nfcAdapter.enableReaderMode(activity, handler, READER_FLAGS, null);
        }
    }

    public void onPause() {
        if (nfcAdapter != null) {
            nfcAdapter.disableReaderMode(activity);
        }
    }

    public boolean isSupported() {
        return nfcAdapter != null;
    }

    private NFCServiceListener listener;

    public void setListener(NFCServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Polls only NFC-A tags and skips the NDEF check, so the callback gets the raw tag without any
     * NDEF read first.
     */
    public static final int READER_FLAGS =
            NfcAdapter.FLAG_READER_NFC_A |
                    NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
    /**
     * Status word 90 00 marks a successful response; it is compared against the last two bytes of
     * each reply.
     */
    private final static byte[] SELECT_OK_SW = {(byte) 0x90, (byte) 0x00};

    class NFCReaderHandler implements NfcAdapter.ReaderCallback {
        NFCServiceListener listener;

        @Override
        public void onTagDiscovered(Tag tag) {
            IsoDep isoDep = IsoDep.get(tag);
            if (isoDep != null) {
                try {
                    isoDep.connect();

                    byte[] selectApdu = buildSelectApdu(CARD_AID);
                    byte[] result = isoDep.transceive(selectApdu);

                    // A reply shorter than two bytes has no status word, so the exchange ends
                    // without calling the listener.
                    int resultLength = result.length;
                    if (resultLength < 2) {
                        return;
                    }
                    byte[] statusWord = {result[resultLength - 2], result[resultLength - 1]};

                    if (Arrays.equals(SELECT_OK_SW, statusWord)) {
                        // The second command is plain UTF-8 text rather than an APDU, e.g. a shop
                        // code of 7 sends the bytes of "UPOS7".
                        String phone_package = "UPOS" + Singleton.getInstance().getShop().getShopCode();

                        result = isoDep.transceive(phone_package.getBytes(StandardCharsets.UTF_8));

                        int resultLength2 = result.length;
                        if (resultLength2 < 2) {
                            return;
                        }
                        byte[] statusWord2 = {result[resultLength2 - 2], result[resultLength2 - 1]};
                        // Everything before the two status bytes is taken as the phone number
                        // text.
                        byte[] payload = Arrays.copyOf(result, result.length - 2);

                        if (Arrays.equals(SELECT_OK_SW, statusWord2)) {

                            String phoneNumber = new String(payload, StandardCharsets.UTF_8);
                            // Converts to a local form: "+821012345678" loses "+82" to give
                            // "1012345678", then gains a leading "0" to give "01012345678".
                            if (phoneNumber.startsWith("+82")) {
                                phoneNumber = phoneNumber.substring(3);
                            }
                            if (phoneNumber.startsWith("10")) {
                                phoneNumber = "0" + phoneNumber;
                            }
                            if(listener != null) {
                                listener.phoneNumberReceived(phoneNumber);
                            }
                        }
                    }
                } catch (IOException ignored) {

                } finally {
                    // The connection is closed on every path, including the early returns and
                    // after an IOException.
                    try {
                        isoDep.close();
                    } catch (IOException ignored) {

                    }
                }
            } else {
                // Reached for tags without ISO-DEP; a null tag is reported as an empty ID string.
                if(tag == null) {
                    if(listener != null) {
                        listener.rfidReceived("");
                    }
                } else {
                    byte[] rawTagId = tag.getId();
                    StringBuilder tagId = new StringBuilder();
                    // Only the first four ID bytes are used, each as two uppercase hex digits,
                    // e.g. bytes 04 A1 B2 C3 D4 give "04A1B2C3"; a shorter ID gives fewer digits.
                    for (int i = 0; i < rawTagId.length; i++) {
                        if (i < 4) {
                            tagId.append(String.format("%02X", rawTagId[i]));
                        } else break;
                    }
                    if(listener != null) {
                        listener.rfidReceived(tagId.toString());
                    }
                }
            }
        }

        byte[] buildSelectApdu(String aid) {
            // Header, then the AID length in bytes as two hex digits, then the AID: CARD_AID's 10
            // digits give "05", so the command is 10 bytes long.
            return hexStringToByteArray(SELECT_APDU_HEADER + String.format("%02X", aid.length() / 2) + aid);
        }

        /**
         * Expects an even-length hex string; each pair of digits becomes one byte, high nibble
         * first.
         */
        byte[] hexStringToByteArray(String s) {
            int len = s.length();
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                        + Character.digit(s.charAt(i + 1), 16));
            }
            return data;
        }

        public void setListener(NFCServiceListener listener) {
            this.listener = listener;
        }
    };



}
