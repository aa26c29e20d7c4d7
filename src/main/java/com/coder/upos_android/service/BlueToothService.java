/*
 * Talks to a paired reader over a Bluetooth SPP socket, sending framed fingerprint and card
 * commands and decoding framed replies into hex strings for a BlueToothMessageListener. connect()
 * finds the stored address among bonded devices and starts a ConnectThread, which opens the socket
 * and then a ReadThread that feeds each received byte to onDataReceived. Complete frames are
 * copied and dispatched on the main thread, as is every listener call. Fingerprint commands arm a
 * 20-second timer that reports an empty result when no reply arrives. Set the listener before
 * connect(); with none, events are dropped.
 */
package com.coder.upos_android.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BlueToothService {

    private static final String TAG = "BlueToothService";

    // 프로토콜 명령 코드
    static final byte CMD_CAPTUREHOST = 0x08;
    static final byte CMD_ENROLHOST = 0x07;
    static final byte CMD_GETCHAR = 0x31;
    static final byte CMD_CARDSN = 0x0E;
    /**
     * Never sent by this class; a received frame with this command ID is handled exactly like a
     * CMD_CARDSN reply.
     */
    static final byte CMD_UPCARDSN = 0x43;

    // SPP UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Every listener callback, frame dispatch and toast is posted here, so callbacks run on the
     * main thread whichever thread produced the event.
     */
    private final Handler mainHandler;

    /**
     * Set only by ConnectThread after a successful connect and cleared by disConnect; sendCommand
     * writes to the output stream and ReadThread polls the input stream.
     */
    private BluetoothSocket bluetoothSocket;
    private InputStream inputStream;
    private OutputStream outputStream;

    private ConnectThread connectThread;
    private ReadThread readThread;

    /**
     * Volatile because ConnectThread and ReadThread write these while other threads read them;
     * isConnecting stays true from ConnectThread construction until its run() ends or disConnect
     * clears it.
     */
    private volatile boolean isConnecting = false;
    private volatile boolean isConnected = false;

    // 메시지 버퍼
    private final List<Byte> msgBuffer; // uint8 데이터 버퍼 (1바이트 단위)
    /**
     * Expected total frame length, the size field plus 9, built from the sixth and seventh bytes;
     * 0 means not yet known and keeps the completion check off.
     */
    private int messageSize;
    private byte messageCmd;  // uint8 명령 코드 저장
    /**
     * Last fingerprint command sent; the timeout handler uses it to choose enrollReceived or
     * fingerPrintReceived for its empty report.
     */
    private byte currentCmd;
    /**
     * Set on the main thread when a fingerprint reply arrives so an expiring timer skips its empty
     * report; each fingerprint command resets it.
     */
    private boolean fpScanWorked = false;

    /**
     * Non-null only while a timeout is armed, which is how timeOutStart avoids stacking timers.
     */
    private Timer mTimeoutTimer;
    private Handler mTimeOutHandler;
    private TimerTask mTimeOutTask;

    private BlueToothMessageListener listener;

    public BlueToothService(Context context) {
        this.context = context;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.msgBuffer = new ArrayList<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    // ======================================================================
    // 상태 쿼리 메서드
    // ======================================================================

    public boolean isConnected() {
        // While a new ConnectThread is connecting this reads false even if an earlier link flag is
        // still set, and it reads false whenever the adapter is off.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled() && isConnected && !isConnecting;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public boolean isDiscovery() {
        if (!hasBluetoothPermission()) return false;
        return bluetoothAdapter != null && bluetoothAdapter.isDiscovering();
    }

    public boolean isBluetoothAvailable() {
        return bluetoothAdapter != null;
    }

    @SuppressLint("MissingPermission")
    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    // ======================================================================
    // 연결 관리
    // ======================================================================

    @SuppressLint("MissingPermission")
    public void connect() {
        // The early exits for a missing permission or an empty address return without calling the
        // listener; only a missing paired device triggers onConnectionFailed.
        if (!hasBluetoothPermission()) {
            Log.e(TAG, "Missing Bluetooth permission");
            return;
        }

        // SharedPreferences에서 지문 인식기 MAC 주소 읽기
        SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String fpAddress = preferences.getString("fingerprint_device_address", "");

        if (fpAddress.isEmpty()) {
            Log.e(TAG, "No device address configured");
            return;
        }

        // 저장된 주소로 디바이스 찾기
        BluetoothDevice device = null;
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice d : pairedDevices) {
            // Exact, case-sensitive string match, and only bonded devices are searched, so the
            // reader must already be paired.
            if (d.getAddress().equals(fpAddress)) {
                device = d;
                break;
            }
        }

        if (device == null) {
            Log.e(TAG, "Device not found: " + fpAddress);
            if (listener != null) {
                mainHandler.post(() -> listener.onConnectionFailed(null));
            }
            return;
        }

        // Closing the previous thread's socket makes its pending connect() throw, so that thread
        // runs its failure path, toast and onConnectionFailed, while the new one starts.
        if (connectThread != null) {
            connectThread.cancel();
        }

        connectThread = new ConnectThread(device);
        connectThread.start();
    }

    public void disConnect() {
        // Cleared first so ReadThread's loop condition fails and isConnected() reads false at
        // once.
        isConnected = false;
        isConnecting = false;

        if (readThread != null) {
            // cancel() sets running to false before the streams are closed, so an IOException
            // raised by those closes is not turned into a second onDisconnected through
            // connectionLost.
            readThread.cancel();
            readThread = null;
        }

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
                bluetoothSocket = null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Error closing connection", e);
        }

        // Posted even when no link was open, so every disConnect call yields onDisconnected when a
        // listener is set.
        if (listener != null) {
            mainHandler.post(() -> listener.onDisconnected());
        }
    }

    public void setListener(BlueToothMessageListener listener) {
        this.listener = listener;
    }

    // ======================================================================
    // 지문 인식 명령
    // ======================================================================

    public void enrollFingerPrint() {
        // Each fingerprint command keeps this order: clear fpScanWorked, arm the timeout, record
        // currentCmd, then send. If sending fails because there is no link, the timer still
        // reports an empty result after 20 seconds.
        fpScanWorked = false;
        timeOutStart();
        currentCmd = CMD_ENROLHOST;
        sendCommand(CMD_ENROLHOST, null, 0);
    }

    public void captureFingerPrint() {
        fpScanWorked = false;
        timeOutStart();
        currentCmd = CMD_CAPTUREHOST;
        sendCommand(CMD_CAPTUREHOST, null, 0);
    }

    public void getCharFingerPrint() {
        fpScanWorked = false;
        timeOutStart();
        currentCmd = CMD_GETCHAR;
        sendCommand(CMD_GETCHAR, null, 0);
    }

    public void getRFIDCard() {
        // Card reads arm no timeout, so a reader that never answers produces no rfidReceived call.
        sendCommand(CMD_CARDSN, null, 0);
    }

    // ======================================================================
    // 타임아웃 관리
    // ======================================================================

    private void timeOutStart() {
        // An armed timer is kept, not restarted, so a second command within 20 seconds inherits
        // the first deadline, while the report follows the newer currentCmd.
        if (mTimeoutTimer != null) return;

        mTimeoutTimer = new Timer();
        // The TimerTask runs on the Timer's own thread and only sends a message; this main-looper
        // handler does the work, so fpScanWorked is read on the same thread where processMessage's
        // runnable sets it.
        mTimeOutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                timeOutStop();
                if (!fpScanWorked && listener != null) {
                    switch (currentCmd) {
                        case CMD_ENROLHOST:
                            listener.enrollReceived("");
                            break;
                        case CMD_CAPTUREHOST:
                        case CMD_GETCHAR:
                            listener.fingerPrintReceived("");
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };

        mTimeOutTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mTimeOutHandler.sendMessage(message);
            }
        };

        mTimeoutTimer.schedule(mTimeOutTask, 20000);
    }

    private void timeOutStop() {
        // Both are nulled so the next timeOutStart builds a fresh pair, since a cancelled Timer
        // cannot schedule again.
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            mTimeoutTimer = null;
            if (mTimeOutTask != null) {
                mTimeOutTask.cancel();
                mTimeOutTask = null;
            }
        }
    }

    // ======================================================================
    // 프로토콜 통신 - 시리얼 프로토콜
    // 명령 전송: 0x46 0x54 (chk_num 2byte) cmd_id (size 2byte) data checksum 2byte
    // 응답 수신: (헤더 4byte) cmd_id (size 2byte) ok data ck_sum 2byte
    // ======================================================================

    @SuppressLint("MissingPermission")
    private void sendCommand(byte cmdid, byte[] data, int size) {
        if (!isConnected || outputStream == null) {
            Log.e(TAG, "Cannot send command: not connected");
            return;
        }

        // 전송 패킷 크기: 고정 7바이트 + data + CK_SUM(2)
        byte[] sendbuf = new byte[7 + size + 2];

        // Every caller in this class passes null data and size 0, so each packet is 9 bytes.
        int pos = 0;
        // [SYN_UNT310] 헤더 2바이트: 0x46 'F', 0x54 'T'
        sendbuf[pos++] = 0x46; // 'F'
        sendbuf[pos++] = 0x54; // 'T'

        // [CHK_NUM] 2바이트 LOBYTE + 0
        sendbuf[pos++] = 0;    // LOBYTE(CHK_NUM)
        sendbuf[pos++] = 0;    // HIBYTE(CHK_NUM)

        // [CMD_ID] 명령 ID 1바이트
        sendbuf[pos++] = cmdid;

        // [size DATA] 데이터 크기 (리틀엔디안)
        sendbuf[pos++] = (byte) size;
        sendbuf[pos++] = (byte) (size >> 8);

        // data 복사
        if (size > 0 && data != null) {
            System.arraycopy(data, 0, sendbuf, pos, size);
        }
        pos += size;

        // [CK_SUM] 체크섬 계산
        int checksum = calcCheckSum(sendbuf, pos);
        // The sum covers every byte before it, header included. For CMD_CAPTUREHOST with no data:
        // 0x46 + 0x54 + 0x08 = 0xA2, giving 46 54 00 00 08 00 00 A2 00. calcCheckSum keeps only
        // the low 8 bits, so the next byte is always 0.
        sendbuf[pos++] = (byte) checksum;
        sendbuf[pos++] = (byte) (checksum >> 8);

        try {
            outputStream.write(sendbuf);
            outputStream.flush();
        } catch (IOException e) {
            Log.e(TAG, "Error sending command", e);
            // A write failure marks the link lost and notifies the listener, but leaves the socket
            // and streams for disConnect to close.
            connectionLost();
        }
    }

    /**
     * 체크섬 계산 (헤더를 포함한 바이트 합의 하위 8비트)
     */
    private int calcCheckSum(byte[] data, int length) {
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum += (data[i] & 0xFF);
        }
        return checksum & 0xFF;
    }

    /**
     * 데이터 수신 처리 - 바이트 스트림에서 프로토콜 패킷 파싱
     *
     * 응답 프로토콜 구조:
     * - 5번째 바이트: 명령 ID
     * - 6-7번째 바이트: 데이터 크기 (리틀엔디안)
     *
     * 응답 크기 계산:
     * 전체크기 = 데이터 크기 + 9
     * 즉: msgBuffer.size() == messageSize 일 때 수신 완료
     */
    private void onDataReceived(int data) {
        // Runs on ReadThread, one byte per call. Framing rests only on byte counts; header bytes
        // are never checked, so each frame starts right after the previous one ends.
        msgBuffer.add((byte) data);

        if (msgBuffer.size() == 5) {
            messageCmd = (byte) data; // 명령 ID
        } else if (msgBuffer.size() == 6) {
            // Example: a low size byte of 5 and a high byte of 0 give messageSize 14, so the
            // fourteenth byte completes the frame; at count 6 messageSize is already at least 9,
            // so completion cannot fire early.
            messageSize = data + 9;   // 데이터 크기 하위바이트
        } else if (msgBuffer.size() == 7) {
            messageSize += (data << 8); // 데이터 크기 상위바이트 추가
        }

        // msgBuffer 크기가 messageSize와 같으면 수신 완료
        if (messageSize != 0 && msgBuffer.size() == messageSize) {
            processMessage();
            // Cleared only after processMessage has taken its copy, so the posted work never sees
            // the next frame's bytes.
            msgBuffer.clear();
            messageSize = 0;
        }
    }

    /**
     * 완성된 메시지 처리
     * 명령 ID: 인덱스 4
     * 데이터 크기: 인덱스 5-6
     * ok 상태: 인덱스 7
     * 데이터 시작: 인덱스 8
     */
    private void processMessage() {
        // 수신 스레드가 버퍼를 비우기 전에 메시지 내용을 복사
        final List<Byte> message = new ArrayList<>(msgBuffer);
        final int size = messageSize;
        final byte cmd = messageCmd;
        // Dispatch depends on the command ID at index 4; frames with any other ID are dropped
        // without a callback, and a fingerprint reply stops the timeout before its data goes out.
        mainHandler.post(() -> {
            if ((cmd & 0xFF) == (CMD_UPCARDSN & 0xFF) || (cmd & 0xFF) == (CMD_CARDSN & 0xFF)) {
                sendRFIDData(message, size);
            } else if ((cmd & 0xFF) == (CMD_ENROLHOST & 0xFF)) {
                fpScanWorked = true;
                timeOutStop();
                sendEnrollFingerPrintData(message);
            } else if ((cmd & 0xFF) == (CMD_CAPTUREHOST & 0xFF) || (cmd & 0xFF) == (CMD_GETCHAR & 0xFF)) {
                fpScanWorked = true;
                timeOutStop();
                sendFingerPrintData(message);
            }
        });
    }

    private void sendRFIDData(List<Byte> message, int size) {
        // size here is the whole frame length, so 9 or less means a size field of 0. The ok byte
        // at index 7 is not checked for card replies.
        if (size <= 9) {
            if (listener != null) {
                listener.rfidReceived("");
            }
        } else {
            // Hex-encodes the bytes between the ok byte and the two checksum bytes: a 14-byte
            // frame yields indexes 8 to 11, four bytes or eight hex characters such as 1A2B3C4D.
            StringBuilder builder = new StringBuilder();
            // Extract CardID from message buffer (인덱스 8부터)
            for (int i = 8; i < message.size() - 2; i++) {
                builder.append(String.format("%02X", message.get(i) & 0xFF));
            }
            String cardID = builder.toString();
            if (listener != null) {
                listener.rfidReceived(getRfidId(cardID));
            }
        }
    }

    /**
     * A frame always has at least 9 bytes, since messageSize is the size field plus 9, so index 7
     * exists; an ok byte other than 1 reports an empty fingerprint.
     */
    private void sendFingerPrintData(List<Byte> message) {
        // ok 상태 검사 (인덱스 7)
        if ((message.get(7) & 0xFF) != 1) {
            if (listener != null) {
                listener.fingerPrintReceived("");
            }
        } else {
            StringBuilder builder = new StringBuilder();
            // 데이터 부분 (인덱스 8부터)
            for (int i = 8; i < message.size() - 2; i++) {
                builder.append(String.format("%02X", message.get(i) & 0xFF));
            }
            String fpData = builder.toString();
            if (listener != null) {
                // Fewer than 10 hex characters, meaning 4 data bytes or less, is treated as a card
                // ID; 5 bytes make 10 characters and count as a fingerprint.
                if (fpData.length() < 10) {
                    listener.rfidReceived(getRfidId(fpData));
                } else {
                    listener.fingerPrintReceived(fpData);
                }
            }
        }
    }

    private String getRfidId(String cardID) {
        String rfidId = cardID;
        // Keeps the first 8 hex characters, so A1B2C3D4E5 becomes A1B2C3D4; shorter IDs pass
        // unchanged.
        if (cardID.length() > 8) {
            rfidId = cardID.substring(0, 8);
        }
        return rfidId;
    }

    /**
     * Same decoding as sendFingerPrintData, but every successful result goes to enrollReceived
     * with no length test.
     */
    private void sendEnrollFingerPrintData(List<Byte> message) {
        // ok 상태 검사 (인덱스 7)
        if ((message.get(7) & 0xFF) != 1) {
            if (listener != null) {
                listener.enrollReceived("");
            }
        } else {
            StringBuilder builder = new StringBuilder();
            // 데이터 부분 (인덱스 8부터)
            for (int i = 8; i < message.size() - 2; i++) {
                builder.append(String.format("%02X", message.get(i) & 0xFF));
            }
            String fpData = builder.toString();
            if (listener != null) {
                listener.enrollReceived(fpData);
            }
        }
    }

    private void connectionLost() {
        // Clearing the flag ends ReadThread's loop; the socket and streams stay open until
        // disConnect.
        isConnected = false;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onDisconnected();
            }
        });
    }

    private boolean hasBluetoothPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    // ======================================================================
    // 연결 Thread
    // ======================================================================

    private class ConnectThread extends Thread {
        private BluetoothSocket socket;
        private final BluetoothDevice device;

        @SuppressLint("MissingPermission")
        ConnectThread(BluetoothDevice device) {
            this.device = device;
            // Set on the caller's thread at construction, so isConnecting() is true as soon as
            // connect() returns.
            isConnecting = true;

            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                Log.e(TAG, "Socket create failed", e);
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            // 연결 전 discovery 취소
            if (bluetoothAdapter.isDiscovering()) {
                // An ongoing discovery scan slows down connections, so it is stopped before
                // connect().
                bluetoothAdapter.cancelDiscovery();
            }

            try {
                // A socket that could not be created fails like a connect that failed.
                if (socket == null) throw new IOException("No socket");
                // Blocks until the link is made or fails; cancel() closing the socket from another
                // thread makes it throw.
                socket.connect();
                bluetoothSocket = socket;
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                // Must be true before ReadThread starts, since its loop exits at once otherwise.
                isConnected = true;
                isConnecting = false;

                // 메시지 버퍼 초기화
                msgBuffer.clear();
                // A fresh link starts framing at byte zero, so leftovers from an earlier session
                // cannot shift frame boundaries.
                messageSize = 0;
                messageCmd = 0;

                mainHandler.post(() -> {
                    if (listener != null) listener.onConnected();
                });

                // 수신 Thread 시작
                readThread = new ReadThread();
                readThread.start();

                Log.d(TAG, "Connected to: " + device.getName());
            } catch (IOException e) {
                Log.e(TAG, "Connection failed", e);
                isConnecting = false;

                try {
                    if (socket != null) socket.close();
                } catch (IOException e2) {
                    Log.e(TAG, "Socket close failed", e2);
                }

                mainHandler.post(() -> {
                    Toasty.error(context, "블루투스 지문인식기 연결에 실패하였습니다.").show();
                    if (listener != null) {
                        listener.onConnectionFailed(null);
                    }
                });
            }
        }

        void cancel() {
            try {
                if (socket != null) socket.close();
            } catch (IOException e) {
                Log.e(TAG, "Socket close failed", e);
            }
        }
    }

    // ======================================================================
    // 데이터 수신 Thread
    // ======================================================================

    private class ReadThread extends Thread {
        private volatile boolean running = true;

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            int bytesRead;

            // Polls available() and sleeps 10 ms when empty rather than blocking in read(), so the
            // loop sees changes to running and isConnected, and interrupt() ends the sleep.
            while (running && isConnected) {
                try {
                    if (inputStream != null && inputStream.available() > 0) {
                        bytesRead = inputStream.read(buffer);
                        // 1바이트 단위로 파서에 전달
                        for (int i = 0; i < bytesRead; i++) {
                            onDataReceived(buffer[i] & 0xFF);
                        }
                    } else {
                        // 데이터 없으면 잠시 대기
                        Thread.sleep(10);
                    }
                } catch (IOException e) {
                    // An error after cancel() comes from disConnect closing the streams and is not
                    // reported.
                    if (running) {
                        Log.e(TAG, "Read error", e);
                        connectionLost();
                    }
                    break;
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        void cancel() {
            running = false;
            interrupt();
        }
    }
}
