/*
 * Stand-in written for this project. It replaces usb-serial-for-android
 * (com.hoho.android.usbserial, UsbSerialPort), which no registry here serves. Only what the app
 * and the stand-in SerialInputOutputManager call is here.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

/**
 * A serial port over one USB interface with a bulk IN and a bulk OUT endpoint.
 *
 * open claims the interface and sets up a UsbRequest on the IN endpoint; write sends with
 * bulkTransfer on the OUT endpoint; read queues the UsbRequest for at most one packet (the IN
 * endpoint's max packet size) and waits for it with requestWait; close cancels and closes the
 * request, releases the interface and closes the connection.
 */
public class UsbSerialPort {

    /**
     * Parity values are the CDC line-coding codes: 0 none, 1 odd, 2 even, 3 mark, 4 space.
     */
    public static final int PARITY_NONE = 0;

    private static final int CDC_REQUEST_TYPE = 0x21; // host to device, class, interface
    private static final int CDC_SET_LINE_CODING = 0x20;
    private static final int CONTROL_TIMEOUT_MS = 1000;

    private final UsbInterface dataInterface;
    private final UsbInterface controlInterface;
    private final UsbEndpoint readEndpoint;
    private final UsbEndpoint writeEndpoint;

    private UsbDeviceConnection connection;
    private UsbRequest readRequest;

    /**
     * controlInterface is the CDC Communications interface, or null for a device without one.
     */
    UsbSerialPort(UsbInterface dataInterface, UsbInterface controlInterface,
                  UsbEndpoint readEndpoint, UsbEndpoint writeEndpoint) {
        this.dataInterface = dataInterface;
        this.controlInterface = controlInterface;
        this.readEndpoint = readEndpoint;
        this.writeEndpoint = writeEndpoint;
    }

    /**
     * Takes over the connection: on failure it is closed and an IOException is thrown.
     */
    public synchronized void open(UsbDeviceConnection connection) throws IOException {
        if (this.connection != null) {
            throw new IOException("Port already open");
        }
        if (connection == null) {
            throw new IOException("No connection");
        }
        if (!connection.claimInterface(dataInterface, true)) {
            connection.close();
            throw new IOException("Could not claim interface " + dataInterface.getId());
        }
        UsbRequest request = new UsbRequest();
        if (!request.initialize(connection, readEndpoint)) {
            connection.releaseInterface(dataInterface);
            connection.close();
            throw new IOException("Could not set up reading");
        }
        this.connection = connection;
        this.readRequest = request;
    }

    /**
     * Checks the values and, for a CDC device, sends them with SET_LINE_CODING. A device without a
     * Communications interface gets no control transfer.
     */
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        UsbDeviceConnection connection = openConnection();
        if (baudRate <= 0) {
            throw new IllegalArgumentException("Bad baud rate: " + baudRate);
        }
        if (dataBits < 5 || dataBits > 8) {
            throw new IllegalArgumentException("Bad data bits: " + dataBits);
        }
        if (stopBits != 1 && stopBits != 2) {
            throw new IllegalArgumentException("Bad stop bits: " + stopBits);
        }
        if (parity < 0 || parity > 4) {
            throw new IllegalArgumentException("Bad parity: " + parity);
        }
        if (controlInterface == null) {
            return;
        }

        byte[] lineCoding = {
                (byte) baudRate,
                (byte) (baudRate >> 8),
                (byte) (baudRate >> 16),
                (byte) (baudRate >> 24),
                (byte) (stopBits == 1 ? 0 : 2),
                (byte) parity,
                (byte) dataBits
        };
        int sent = connection.controlTransfer(CDC_REQUEST_TYPE, CDC_SET_LINE_CODING, 0,
                controlInterface.getId(), lineCoding, lineCoding.length, CONTROL_TIMEOUT_MS);
        if (sent != lineCoding.length) {
            throw new IOException("SET_LINE_CODING failed: " + sent);
        }
    }

    /**
     * Sends all of src, in as many bulk transfers as it takes.
     */
    public void write(byte[] src, int timeoutMs) throws IOException {
        UsbDeviceConnection connection = openConnection();
        int offset = 0;
        while (offset < src.length) {
            int sent = connection.bulkTransfer(writeEndpoint, src, offset, src.length - offset, timeoutMs);
            if (sent <= 0) {
                throw new IOException("Write failed after " + offset + " of " + src.length + " bytes");
            }
            offset += sent;
        }
    }

    /**
     * Reads at most one packet into dest and returns the number of bytes read. A timeout of 0
     * waits until a packet arrives; otherwise 0 is returned when none arrived in time.
     */
    public int read(byte[] dest, int timeoutMs) throws IOException {
        UsbDeviceConnection connection;
        UsbRequest request;
        synchronized (this) {
            connection = openConnection();
            request = readRequest;
        }
        int length = Math.min(dest.length, Math.max(1, readEndpoint.getMaxPacketSize()));
        ByteBuffer buffer = ByteBuffer.wrap(dest, 0, length);
        if (!request.queue(buffer)) {
            throw new IOException("Read failed");
        }

        UsbRequest done;
        if (timeoutMs > 0) {
            try {
                done = connection.requestWait(timeoutMs);
            } catch (TimeoutException e) {
                request.cancel();
                connection.requestWait();
                return 0;
            }
        } else {
            done = connection.requestWait();
        }
        if (done != request) {
            throw new IOException("Read failed");
        }
        return buffer.position();
    }

    public synchronized boolean isOpen() {
        return connection != null;
    }

    /**
     * Does nothing when the port is not open.
     */
    public synchronized void close() throws IOException {
        if (connection == null) {
            return;
        }
        readRequest.cancel();
        connection.releaseInterface(dataInterface);
        readRequest.close();
        connection.close();
        readRequest = null;
        connection = null;
    }

    private synchronized UsbDeviceConnection openConnection() throws IOException {
        if (connection == null) {
            throw new IOException("Port not open");
        }
        return connection;
    }
}
