/*
 * Stand-in for the e-cigarette (the GalroRen Bluetooth SPP battery that BluetoothSPPService talks
 * to): one frame of its serial protocol, and the reader that cuts frames out of the bytes the app
 * writes. The e-cigarette's own side, written from the frames the app builds and parses; it uses
 * none of the app's codec classes.
 */
package com.galroren.hosts.device;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * One frame as it crosses the RFCOMM link, in both directions:
 * <pre>
 *   0xAA | sequence (1) | command (1) | payload length (2, big-endian) | payload | checksum (1)
 * </pre>
 * The checksum is the low byte of sequence + command + length + every payload byte.
 */
final class EcigFrame {
    /**
     * Start of frame.
     */
    static final int SOF = 0xAA;

    /**
     * Bytes before the payload: SOF, sequence, command and the two length bytes.
     */
    private static final int HEADER_SIZE = 5;

    private final int mSequenceNumber;
    private final int mCommandId;
    private final byte[] mPayload;
    private final boolean mChecksumValid;

    EcigFrame(int sequenceNumber, int commandId, byte[] payload) {
        this(sequenceNumber, commandId, payload, true);
    }

    private EcigFrame(int sequenceNumber, int commandId, byte[] payload, boolean checksumValid) {
        mSequenceNumber = sequenceNumber & 0xFF;
        mCommandId = commandId & 0xFF;
        mPayload = payload == null ? new byte[0] : payload.clone();
        mChecksumValid = checksumValid;
    }

    int getSequenceNumber() {
        return mSequenceNumber;
    }

    int getCommandId() {
        return mCommandId;
    }

    byte[] getPayload() {
        return mPayload.clone();
    }

    /**
     * False when the frame's checksum byte did not match its content (only for frames read).
     */
    boolean isChecksumValid() {
        return mChecksumValid;
    }

    /**
     * The same frame under another sequence number.
     */
    EcigFrame withSequenceNumber(int sequenceNumber) {
        return new EcigFrame(sequenceNumber, mCommandId, mPayload, mChecksumValid);
    }

    /**
     * The checksum the app computes and writes: the length is added as a number, the payload
     * bytes unsigned (the low byte is the same either way).
     */
    static int checksum(int sequenceNumber, int commandId, int length, byte[] payload) {
        int sum = sequenceNumber + commandId + length;
        for (byte b : payload) {
            sum += b & 0xFF;
        }
        return sum & 0xFF;
    }

    /**
     * The bytes written on the link.
     */
    byte[] toBytes() {
        int length = mPayload.length;
        byte[] bytes = new byte[HEADER_SIZE + length + 1];
        bytes[0] = (byte) SOF;
        bytes[1] = (byte) mSequenceNumber;
        bytes[2] = (byte) mCommandId;
        bytes[3] = (byte) ((length >> 8) & 0xFF);
        bytes[4] = (byte) (length & 0xFF);
        System.arraycopy(mPayload, 0, bytes, HEADER_SIZE, length);
        bytes[bytes.length - 1] = (byte) checksum(mSequenceNumber, mCommandId, length, mPayload);
        return bytes;
    }

    @Override
    public String toString() {
        StringBuilder payload = new StringBuilder();
        for (byte b : mPayload) {
            payload.append(String.format("%02x", b & 0xFF));
        }
        return String.format("seq %d cmd 0x%02x len %d [%s]%s", mSequenceNumber, mCommandId,
                mPayload.length, payload, mChecksumValid ? "" : " bad checksum");
    }

    /**
     * Collects the bytes read from the link and hands out each complete frame. Bytes before a
     * start of frame are dropped, as the app drops them.
     */
    static final class Reader {
        private final ByteArrayOutputStream mPending = new ByteArrayOutputStream();

        void append(byte[] data, int count) {
            mPending.write(data, 0, count);
        }

        /**
         * Returns the next complete frame, or null while more bytes are needed.
         */
        EcigFrame next() {
            byte[] bytes = mPending.toByteArray();
            int start = 0;
            while (start < bytes.length && (bytes[start] & 0xFF) != SOF) {
                start++;
            }
            EcigFrame frame = null;
            int consumed = start;
            if (bytes.length - start >= HEADER_SIZE) {
                int length = ((bytes[start + 3] & 0xFF) << 8) + (bytes[start + 4] & 0xFF);
                int end = start + HEADER_SIZE + length + 1;
                if (end <= bytes.length) {
                    int sequenceNumber = bytes[start + 1] & 0xFF;
                    int commandId = bytes[start + 2] & 0xFF;
                    byte[] payload = Arrays.copyOfRange(bytes, start + HEADER_SIZE, end - 1);
                    boolean valid = (bytes[end - 1] & 0xFF) == checksum(sequenceNumber, commandId, length, payload);
                    frame = new EcigFrame(sequenceNumber, commandId, payload, valid);
                    consumed = end;
                }
            }
            mPending.reset();
            mPending.write(bytes, consumed, bytes.length - consumed);
            return frame;
        }
    }
}
