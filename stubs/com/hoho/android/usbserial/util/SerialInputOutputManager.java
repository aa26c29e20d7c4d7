/*
 * Stand-in written for this project. It replaces usb-serial-for-android
 * (com.hoho.android.usbserial, SerialInputOutputManager), which no registry here serves. Only
 * what the app calls is here.
 */
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Arrays;

/**
 * Reads an open port on the thread that runs it and hands each chunk read to the listener.
 */
public class SerialInputOutputManager implements Runnable {

    public interface Listener {
        /**
         * Called on the reading thread with the bytes of one read.
         */
        void onNewData(byte[] data);

        /**
         * Called on the reading thread when the loop ends by an error and not by stop().
         */
        void onRunError(Exception e);
    }

    private static final int BUFFER_SIZE = 4096;

    private final UsbSerialPort port;
    private final Listener listener;
    private boolean stopped;
    private Thread readingThread;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    /**
     * Reads until stop() is called or a read fails (a failure, or an exception from the listener,
     * is passed to onRunError unless stop() was called first).
     */
    @Override
    public void run() {
        synchronized (this) {
            if (stopped) {
                return;
            }
            readingThread = Thread.currentThread();
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            while (!isStopped()) {
                int count = port.read(buffer, 0);
                if (count > 0 && !isStopped()) {
                    listener.onNewData(Arrays.copyOf(buffer, count));
                }
            }
        } catch (Exception e) {
            if (!isStopped()) {
                listener.onRunError(e);
            }
        } finally {
            synchronized (this) {
                readingThread = null;
                // stop() may have interrupted this thread; the interrupt is meant for the loop
                // only, not for whatever the thread runs next.
                Thread.interrupted();
            }
        }
    }

    /**
     * Ends the loop. The reading thread is interrupted, which ends a read that waits (under
     * Robolectric); on a device, closing the port ends the pending read.
     */
    public synchronized void stop() {
        stopped = true;
        if (readingThread != null) {
            readingThread.interrupt();
        }
    }

    private synchronized boolean isStopped() {
        return stopped;
    }
}
