/*
 * Stand-in for the e-cigarette (the GalroRen Bluetooth SPP battery that BluetoothSPPService talks
 * to): its end of one RFCOMM connection. Under Robolectric the app's BluetoothSocket is a
 * ShadowBluetoothSocket whose streams are two pipes; this thread reads the app's request frames
 * from the pipe behind the app's output stream and writes the answers, and the e-cigarette's own
 * notifications, into the pipe behind the app's input stream.
 */
package com.galroren.hosts.device;

import android.bluetooth.BluetoothSocket;

import com.galroren.core.utils.Check;

import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * Serves one connected socket until the app closes it or the e-cigarette drops the link.
 * <p/>
 * Every byte the app reads is written by this thread, so once it has ended the app's blocked read
 * fails with an IOException ("Pipe broken"), as a read on a dropped Bluetooth link does; the pipe
 * of the app's writes is closed, so its next write fails too. The feeding pipe is never closed:
 * a closed pipe would make the app's read return -1, which an Android Bluetooth stream never does.
 */
final class EcigLink extends Thread {
    /**
     * How long the thread sleeps when there is nothing to read or send.
     */
    private static final long POLL_MILLIS = 5;

    private final EcigDevice mDevice;
    private final BluetoothSocket mSocket;
    private final PipedInputStream mFromApp;
    private final PipedOutputStream mToApp;
    /**
     * What the e-cigarette sends by itself, in order: frames, or raw bytes (byte[]).
     */
    private final LinkedBlockingQueue<Object> mNotifications = new LinkedBlockingQueue<>();
    private volatile boolean mDropRequested = false;
    private volatile boolean mHasWritten = false;
    /**
     * Sequence number of the last request read. Notifications carry it, so they never release a
     * request the app still waits an answer for.
     */
    private int mLastSequenceNumber = 0;

    EcigLink(EcigDevice device, BluetoothSocket socket) {
        super("ecig-link");
        Check.Argument.isNotNull(device, "device");
        Check.Argument.isNotNull(socket, "socket");
        mDevice = device;
        mSocket = socket;
        ShadowBluetoothSocket shadow = shadowOf(socket);
        mFromApp = shadow.getOutputStreamSink();
        mToApp = shadow.getInputStreamFeeder();
        setDaemon(true);
    }

    /**
     * Queues a frame the e-cigarette sends by itself (a puff, a voltage or battery change).
     */
    void notifyApp(EcigFrame frame) {
        Check.Argument.isNotNull(frame, "frame");
        mNotifications.add(frame);
    }

    /**
     * Queues bytes written to the app as they are.
     */
    void sendRaw(byte[] bytes) {
        Check.Argument.isNotNull(bytes, "bytes");
        mNotifications.add(bytes.clone());
    }

    /**
     * Asks the thread to end the link as a drop would.
     */
    void requestDrop() {
        mDropRequested = true;
    }

    /**
     * True once a frame has been written to the app on this link.
     */
    boolean hasWritten() {
        return mHasWritten;
    }

    @Override
    public void run() {
        EcigFrame.Reader reader = new EcigFrame.Reader();
        byte[] chunk = new byte[512];
        try {
            while (!mDropRequested && mSocket.isConnected()) {
                boolean idle = true;

                Object notification;
                while ((notification = mNotifications.poll()) != null) {
                    if (notification instanceof byte[]) {
                        write((byte[]) notification);
                    } else {
                        write(((EcigFrame) notification).withSequenceNumber(mLastSequenceNumber).toBytes());
                    }
                    idle = false;
                }

                int available = mFromApp.available();
                if (available > 0) {
                    int count = mFromApp.read(chunk, 0, Math.min(available, chunk.length));
                    if (count < 0) {
                        break;
                    }
                    reader.append(chunk, count);
                    EcigFrame request;
                    while ((request = reader.next()) != null) {
                        mLastSequenceNumber = request.getSequenceNumber();
                        List<EcigFrame> answers = mDevice.answer(request);
                        for (EcigFrame answer : answers) {
                            write(answer.toBytes());
                        }
                    }
                    idle = false;
                }

                if (idle) {
                    Thread.sleep(POLL_MILLIS);
                }
            }
        } catch (IOException | InterruptedException ignored) {
            // The app's side is gone: the link ends.
        } finally {
            mDevice.onLinkEnded(this);
            try {
                mFromApp.close();
            } catch (IOException ignored) {
                // Already closed.
            }
            startWaker();
        }
    }

    private void write(byte[] bytes) throws IOException {
        mToApp.write(bytes);
        mToApp.flush();
        mHasWritten = true;
    }

    /**
     * A reader blocked in a pipe only looks at its writer every second; once this thread has
     * ended, a few wake-ups let it see at once that the writer is gone.
     */
    private void startWaker() {
        final Thread link = this;
        Thread waker = new Thread("ecig-link-end") {
            @Override
            public void run() {
                try {
                    link.join();
                    for (int i = 0; i < 4; i++) {
                        mToApp.flush();
                        Thread.sleep(20);
                    }
                } catch (IOException | InterruptedException ignored) {
                    // Nothing left to wake.
                }
            }
        };
        waker.setDaemon(true);
        waker.start();
    }
}
