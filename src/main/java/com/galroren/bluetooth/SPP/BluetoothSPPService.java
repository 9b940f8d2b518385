/*
 * Runs an Android bound service that finds Bluetooth devices by discovery, opens an RFCOMM socket
 * to one, and exchanges framed commands and replies over it. connect() starts a
 * BluetoothConnectThread; once its socket connects, it hands the socket to a
 * BluetoothConnectedThread. That thread parses incoming frames in a loop, while its outbox queues
 * outgoing commands and sends them one at a time on a HandlerThread. The public command methods
 * each pair a command id with a payload Type and pass them to sendCommand; replies are matched to
 * queued requests by sequence number and turned into broadcasts. Connect, scan and per-message
 * timeouts are Runnables posted on Handlers, and thread fields are cleared on the main looper only
 * while they still refer to the finishing thread.
 */
package com.galroren.bluetooth.SPP;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.galroren.R;
import com.galroren.bluetooth.BluetoothService;
import com.galroren.bluetooth.type.ActivationStatus;
import com.galroren.bluetooth.type.BTBatteryLevel;
import com.galroren.bluetooth.type.BTResistance;
import com.galroren.bluetooth.type.BTVoltage;
import com.galroren.bluetooth.type.BlockStatus;
import com.galroren.bluetooth.type.BooleanType;
import com.galroren.bluetooth.type.BuzzerStatus;
import com.galroren.bluetooth.type.Color;
import com.galroren.bluetooth.type.DailyGoal;
import com.galroren.bluetooth.type.Empty;
import com.galroren.bluetooth.type.FirmwareVersion;
import com.galroren.bluetooth.type.Puff;
import com.galroren.bluetooth.type.ResetStorage;
import com.galroren.bluetooth.type.SerialNumber;
import com.galroren.bluetooth.type.StorageUse;
import com.galroren.bluetooth.type.Time;
import com.galroren.bluetooth.type.Type;
import com.galroren.bluetooth.type.UserPreferences;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.utils.Check;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

/**
 * Uses mBluetoothAdapter, mDevice, mScanning and the broadcast, connected, disconnected and
 * connectionProblem calls without declaring them, so they come from BluetoothService; this class
 * adds the SPP socket transport and the frame protocol.
 */
public class BluetoothSPPService extends BluetoothService
{
    private final static String TAG = BluetoothSPPService.class.getSimpleName();
    /**
     * Delay in milliseconds (60 000) before connectionTimeoutRunnable abandons an attempt started
     * by connect().
     */
    private final static Integer CONNECTION_ATTEMPT_TIMEOUT = 60*1000; // 1 minute
    /**
     * Delay in milliseconds (60 000) before scanTimeoutRunnable ends a discovery started by
     * scan().
     */
    private final static Integer SCAN_TIMEOUT = 60*1000; // 1 minute

    /**
     * One binder serves every bind; clients call getService() on it to reach this instance.
     */
    private final IBinder mBinder = new BluetoothBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Returns true once a connect thread is started, not once the socket is connected; success is
     * reported later through connected(), and failure or timeout through connectionProblem().
     */
    @Override
    public boolean connect(BluetoothDevice device) {
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "No bluetooth adapter found");
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            return false;
        }


        // Discovery is ended first; if no scan is running, stopScan only logs a warning.
        stopScan();
        mDevice = device;
        // Posted before the thread starts, so a socket connect that blocks past 60 s is cancelled
        // by connectionTimeoutRunnable.
        startConnectionTimeoutHandler();

        // Closing the older attempt's socket makes its blocking connect fail. Its failure handler
        // then finds that it is no longer mBluetoothConnectThread and reports nothing.
        if (mBluetoothConnectThread != null){
            mBluetoothConnectThread.cancel();
        }

        mBluetoothConnectThread = new BluetoothConnectThread(device);
        mBluetoothConnectThread.start();

        return true;
    }

    @Override
    public boolean stopConnection() {
        stopConnectionTimeoutHandler();
        if (mBluetoothConnectThread != null){
            mBluetoothConnectThread.cancel();
        }
        return true;
    }

    private void startConnectionTimeoutHandler(){
        mHandler.postDelayed(connectionTimeoutRunnable, CONNECTION_ATTEMPT_TIMEOUT);
    }

    private void stopConnectionTimeoutHandler(){
        mHandler.removeCallbacks(connectionTimeoutRunnable);
    }

    @Override
    public void disconnect() {
        if(mBluetoothAdapter == null){
            Log.w(TAG, "BluetoothAdapter not initialized");
        }
        else if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            mBluetoothConnectedThread.cancel();
        }
    }

    @Override
    public void scan() {

        if(mScanning){
            Log.e(TAG, "Already Scanning");
            return;
        }

        if (mBluetoothAdapter == null) {
            Log.e(TAG, "No bluetooth adapter found");
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }

        // The adapter is fetched again from the platform; if that returns null, only a warning is
        // logged and no scan starts.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
        }
        else{
            // Close any open connections
            stopConnection();
            // Any pending or active connection is shut down before discovery begins.
            stopBackgroundConnection();

            // The receiver is registered before startDiscovery so that the first ACTION_FOUND
            // broadcast is not missed.
            registerReceiver(mSPPScanReceiver, createDiscoveryIntentFilter());
            mScanning = true;
            // The scan is bounded even if ACTION_DISCOVERY_FINISHED never arrives.
            mHandler.postDelayed(scanTimeoutRunnable, SCAN_TIMEOUT);
            broadcastScanStarted();
            mBluetoothAdapter.startDiscovery();
        }
    }

    /**
     * Only device-found and discovery-finished broadcasts reach mSPPScanReceiver.
     */
    private IntentFilter createDiscoveryIntentFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        return filter;
    }

    @Override
    public void stopScan() {
        if (mScanning) {
            mBluetoothAdapter.cancelDiscovery();
            unregisterReceiver(mSPPScanReceiver);
            mHandler.removeCallbacks(scanTimeoutRunnable);
            mScanning = false;
            broadcastScanFinished();
        }
        else{
            Log.w(TAG, "No scanning to stop.");
        }
    }

    /**
     * Does nothing; connection teardown is done by disconnect() and stopConnection().
     */
    @Override
    public void close() {
    }

    @Override
    public void setTime(Date date) {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            Time time = new Time(date);
            mBluetoothConnectedThread.sendCommand(0x10, time);
        }
    }

    @Override
    public void resetStorage() {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            ResetStorage resetStorage = new ResetStorage();
            mBluetoothConnectedThread.sendCommand(0x18, resetStorage);
        }
    }

    @Override
    public void setBuzzerOn() {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            BuzzerStatus buzzerStatus = new BuzzerStatus(true);
            mBluetoothConnectedThread.sendCommand(0x1B, buzzerStatus);
        }
    }

    @Override
    public void setBuzzerOff() {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            BuzzerStatus buzzerStatus = new BuzzerStatus(false);
            mBluetoothConnectedThread.sendCommand(0x1B, buzzerStatus);
        }
    }

    @Override
    public void getBatteryLevel() {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            Empty empty = new Empty();
            mBluetoothConnectedThread.sendCommand(0x12, empty);
        }
    }

    @Override
    public void getVoltage() {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            Empty empty = new Empty();
            mBluetoothConnectedThread.sendCommand(0x16, empty);
        }
    }

    @Override
    public void getResistance() {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            Empty empty = new Empty();
            mBluetoothConnectedThread.sendCommand(0x21, empty);
        }
    }

    @Override
    public void getFirmwareVersion() {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            Empty empty = new Empty();
            mBluetoothConnectedThread.sendCommand(0x02, empty);
        }
    }

    @Override
    public void getSerialNumber() {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            Empty empty = new Empty();
            mBluetoothConnectedThread.sendCommand(0x03, empty);
        }
    }

    @Override
    public void blockDevice() {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            BlockStatus blockStatus = new BlockStatus(true);
            mBluetoothConnectedThread.sendCommand(0x19, blockStatus);
        }
    }

    @Override
    public void unblockDevice() {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            BlockStatus blockStatus = new BlockStatus(false);
            mBluetoothConnectedThread.sendCommand(0x19, blockStatus);
        }
    }

    @Override
    public void getStorageUsed() {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            Empty empty = new Empty();
            mBluetoothConnectedThread.sendCommand(0x17, empty);
        }
    }

    @Override
    public void setVoltage(BTVoltage voltage) {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            mBluetoothConnectedThread.sendCommand(0x15, voltage);
        }
    }

    @Override
    public void setDailyGoal(DailyGoal dailyGoal)
    {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            mBluetoothConnectedThread.sendCommand(0x1F, dailyGoal);
        }
    }

    @Override
    public void setUserPreferences(Color vapeColor, Color dailyGoalColor,
                                   Color chargingColor,
                                   boolean enableOverGoalBuzzer,
                                   boolean enableOverGoalLightChange,
                                   boolean enableOverGoalTurnOff,
                                   BTVoltage maximumVoltage)
    {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            UserPreferences userPreferences = new UserPreferences(vapeColor, dailyGoalColor, chargingColor,
                    new BooleanType(enableOverGoalBuzzer), new BooleanType(enableOverGoalLightChange),
                    new BooleanType(enableOverGoalTurnOff), maximumVoltage);
            mBluetoothConnectedThread.sendCommand(0x13, userPreferences);
        }
    }

    @Override
    public void getUserPreferences()
    {
        if (mBluetoothConnectedThread == null){
            Log.e(TAG, "No bluetooth connection active");
        }
        else {
            Empty empty = new Empty();
            mBluetoothConnectedThread.sendCommand(0x14, empty);
        }
    }

    /****************************** CONNECTED THREAD **************************************************/

    private class BluetoothConnectedThread extends Thread {
        /**
         * Owns the socket; cancel() closes it, which is how the read loop is ended from outside.
         */
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        /**
         * Index of the next unread byte in buffer; run() resets it to 0 each time consumed bytes
         * are dropped.
         */
        private Integer position;
        /**
         * Sequence number for the next outgoing frame, kept in 0..255.
         */
        private int sequenceNumber;
        /**
         * Frame currently being parsed; each field stays null until enough bytes have arrived, and
         * null means a new frame starts.
         */
        private BluetoothSPPMessage request;
        /**
         * Per-connection send queue; its HandlerThread loopers are quit in run()'s finally block.
         */
        private BluetoothSPPOutbox outbox;

        /**
         * If getting either stream throws, the exception is logged and that stream field stays
         * null.
         */
        public BluetoothConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the input and output streams, using temp objects because member streams are final
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) { Log.e(TAG, e.toString()); }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
            position = 0;
            sequenceNumber =0;
            request = null;
            outbox = new BluetoothSPPOutbox();
        }

        /**
         * Parses frames laid out as 0xAA start byte, sequence byte, command byte, two-byte
         * big-endian length, payload and checksum byte. Each complete frame goes to
         * requestManagement; a short buffer leaves the labelled block and triggers a read.
         */
        public void run() {

            try {
                // Replaced on the first pass by an empty copy, because len starts at 0.
                byte[] buffer = new byte[1024];  // buffer store for the stream
                int len = 0; // bytes returned from read() must be 0 at the beginning

                while (true) {
                    // Drops bytes already consumed. Example: with a 10-byte buffer, position 7 and
                    // len 10, the new buffer holds the last 3 bytes.
                    buffer = Arrays.copyOfRange(buffer, position, len);
                    len = buffer.length;
                    position = 0; /*reset the position to 0*/

                    if(request==null)
                        request = new BluetoothSPPMessage();

                    // leaving this block means more data has to be read from the stream
                    parsing: {
                        if(request.getSof()==null) {
                            //Se sono arrivati pacchetti inutili lungo il canale della comunicazione bluetooth li scarto
                            while(position<len && buffer[position]!=((byte)0xAA)){
                                position++;
                            }
                            // The loop stops only at len or at an 0xAA byte, so inside this branch
                            // the byte is always 0xAA.
                            if(position<len) {
                                if (buffer[position] == ((byte) 0xAA)) {
                                    request.setSof((int) buffer[position] & 0xFF);
                                } else {
                                    Log.e("bluetooth SPP parsing", "Shouldn't be in this situation, SOF detection implementation problem");
                                    break parsing;
                                }
                            }
                            else
                                break parsing;
                        }

                        // Each field is read only while it is still null, and each read first
                        // checks that the bytes it needs lie before len.
                        if(request.getSequenceNumber()==null){
                            if((position+1)<len) {
                                request.setSequenceNumber(((int) buffer[++position]) & 0xFF);
                            } else {
                                Log.e("bluetooth SPP parsing", "Not enough data to get the sequence number");
                                break parsing;
                            }
                        }

                        if(request.getCommandId()==null){
                            if((position+1)<len) {
                                request.setCommandId(((int)buffer[++position]) & 0xFF);
                            } else {
                                Log.e("bluetooth SPP parsing", "Not enough data to get the Command id");
                                break parsing;
                            }
                        }

                        if(request.getLength()==null){
                            if((position+2)<len) {
                                // High byte first. Example: bytes 0x01 and 0x2C give 256 + 44 =
                                // 300.
                                request.setLength(((buffer[++position] & 0xFF) << 8) + (buffer[++position] & 0xFF));
                            } else {
                                Log.e("bluetooth SPP parsing", "Not enough data to get the length of the payload");
                                break parsing;
                            }
                        }


                        if(request.getPayload()==null){
                            // position is on the second length byte, so the last payload byte sits
                            // at position + length. Example: position 4 and length 3 need len of
                            // at least 8; bytes 5 to 7 are copied and position becomes 8, the
                            // checksum index.
                            if((position + request.getLength())<len) {
                                // Java evaluates ++position before the second argument, so the
                                // copy ends at the updated position plus the length.
                                byte[] payload = Arrays.copyOfRange(buffer, ++position, position + request.getLength());
                                request.setPayload(payload);
                                position += request.getLength();
                            }
                            else {
                                Log.e("bluetooth SPP parsing", "Not enough data to get the payload");
                                break parsing;
                            }
                        }

                        // The check fails when position equals len, meaning the checksum byte has
                        // not arrived yet.
                        if(request.getChecksum()==null){
                            if((position+1) > len){
                                Log.e("bluetooth SPP parsing", "Not enough data to get the checksum");
                                break parsing;
                            }
                            else{
                                //getting the checksum
                                request.setChecksum(((int)buffer[position]) & 0xFF);
                                position++;

                                // After dispatch, continue returns to the top of the loop, where
                                // the frame's bytes are cut off and the next frame is parsed from
                                // the same buffer.
                                requestManagement(request);
                                request = null;
                                continue;
                            }
                        }

                        // Reached only when the frame already had a checksum set before this pass.
                        requestManagement(request);
                        request = null;
                        continue;
                    }

                    // Blocks until the socket delivers data; closing the socket ends the wait with
                    // an IOException.
                    try {
                        /*load new data to buffer*/
                        byte buffin[] = new byte[512];
                        int lenIn = mmInStream.read(buffin);

                        // The whole remaining buffer is kept, including noise and a partial frame.
                        // Because request is reset below, that frame is parsed again from the
                        // start of the combined buffer.
                        byte[] residue = Arrays.copyOfRange(buffer, 0, len);
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream( );
                        outputStream.write( residue );
                        // All 512 bytes are appended, but len counts only the bytes actually read,
                        // and every bounds check and the next copy stop at len.
                        outputStream.write( buffin );
                        buffer = outputStream.toByteArray( );
                        len = residue.length + lenIn;
                        position = 0;

                        request = null;
                    } catch (IOException e) {
                        // A read failure is reported through disconnected(), and the loop ends.
                        Log.e("BUFFER CONNECTION ERROR", e.toString());
                        disconnected();
                        break;
                    }
                }
            }
            finally {
                // Clears the field on the main looper only if it still refers to this thread, and
                // stops the outbox's HandlerThreads so they do not outlive the connection.
                mHandler.post(new ResetBluetoothConnectedThreadRunnable(this));
                outbox.sendHandler.getLooper().quit();
                outbox.sendTimeoutHandler.getLooper().quit();
            }
        }

        /* Send data to the remote device */
        public void write(byte[] bytes) {
            try {
                mmOutStream.write(bytes);
            } catch (IOException e) {
                Log.e("WRITE CONNECTION ERROR", e.toString());
                disconnected();
            }
        }

        /* Shutdown the connection */
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                Log.e("CANCEL CONNECTION ERROR", e.toString());
            }
        }

        /**
         * Formats the frame and queues it; the outbox decides when it is written.
         */
        public void sendCommand(Integer commandId, Type type){
            BluetoothSPPMessage req = formatRequest(commandId, type);
            outbox.add(req);
        }

        /**
         * Numbers frames in order and wraps after 0xFF. Example: a message built with 255 carries
         * 255, and the next one carries 0.
         */
        private BluetoothSPPMessage formatRequest(Integer commandId, Type type){
            BluetoothSPPMessage req = new BluetoothSPPMessage();
            req.setSof(0xAA);
            req.setSequenceNumber(sequenceNumber);
            req.setCommandId(commandId);
            req.setLength(type.toByteArray().length);
            req.setPayload(type.toByteArray());
            req.calculateChecksum();
            sequenceNumber++;
            if(sequenceNumber>0xFF){
                sequenceNumber=0;
            }
            return req;
        }

        /**
         * Ids 0x81 to 0x84 are device notifications; 0xFA is an ACK matched to the queued request;
         * 0xFB is only logged. Every frame except an unmatched ACK ends at outbox.sent, so any
         * frame whose sequence number matches a queued request releases that request.
         */
        private void requestManagement(BluetoothSPPMessage response){
            Log.d(TAG, "<-- " + response.toString());
            switch(response.getCommandId()){
                case 0x81: //PUFF
                    Puff puff = Puff.getInstanceFromByteArray(response.getPayload());
                    if(puff != null) {
                        broadcastNewPuffNotification(puff);
                    }
                    else{
                        Log.e(TAG, "Wrong puff format");
                        broadcastWrongPuffNotification();
                    }
                    break;
                case 0x82: //VOLTAGE
                    BTVoltage voltage = BTVoltage.getInstanceFromByteArray(response.getPayload());
                    broadcastNewVoltage(voltage);
                    break;
                case 0x83: //BATTERY_LEVEL
                    BTBatteryLevel batteryLevel = BTBatteryLevel.getInstanceFromByteArray(response.getPayload());
                    broadcastNewBatteryLevel(batteryLevel);
                    break;
                case 0x84: //BLOCK VAPE
                    BlockStatus blockStatus = BlockStatus.getInstanceFromByteArray(response.getPayload());
                    broadcastNewBlockStatus(blockStatus);
                    break;
                case 0xFA: //ACK
                    // The request stays queued until outbox.sent removes it below, so the lookup
                    // still finds it here.
                    BluetoothSPPMessage req = outbox.getFromSequenceNumber(response.getSequenceNumber());
                    if(req == null) {
                        Log.e(TAG, "No request with the given sequence number found");
                        // Returning skips outbox.sent; nothing matched, so the timeout will
                        // release the in-flight message.
                        return;
                    }
                    successResponseManagement(req, response);
                    break;
                case 0xFB: //ERROR
                    Log.e("bluetooth SPP","Command error");
                    break;
            }
            outbox.sent(response.getSequenceNumber());
        }

        /**
         * Chooses the handler from the request's command id, while the data comes from the ACK
         * payload. Some cases parse the payload without broadcasting it.
         */
        private void successResponseManagement(BluetoothSPPMessage req, BluetoothSPPMessage response){
            switch(req.getCommandId()){
                case 0x13: //SET USER PREFERENCES
                    broadcastUserPreferencesSet();
                    break;
                case 0x14: //GET USER PREFERENCES
                    UserPreferences userPreferences = UserPreferences.getInstanceFromByteArray(response.getPayload());
                    broadcastNewUserPreferences(userPreferences);
                    break;
                case 0x02: //FIRMWARE VERSION
                    FirmwareVersion firmwareVersion = FirmwareVersion.getInstanceFromByteArray(response.getPayload());
                    broadcastFirmwareVersion(firmwareVersion);
                    break;
                case 0x1A: //BLOCK STATUS
                    BlockStatus.getInstanceFromByteArray(response.getPayload());
                    break;
                case 0x1E: //ACTIVATION STATUS
                    ActivationStatus.getInstanceFromByteArray(response.getPayload());
                    break;
                case 0x12: //BATTERY LEVEL
                    BTBatteryLevel newBatteryLevel = BTBatteryLevel.getInstanceFromByteArray(response.getPayload());
                    broadcastNewBatteryLevel(newBatteryLevel);
                    break;
                case 0x1C: //BUZZER STATUS
                    BuzzerStatus.getInstanceFromByteArray(response.getPayload());
                    break;
                case 0x18: //CLEAR STORAGE
                    broadcastResetStorage();
                    break;
                case 0x17: //STORAGE USE
                    StorageUse storageUse = StorageUse.getInstanceFromByteArray(response.getPayload());
                    broadcastStorageUse(storageUse);
                    break;
                case 0x16: //CURRENT VOLTAGE
                    BTVoltage newVoltage = BTVoltage.getInstanceFromByteArray(response.getPayload());
                    broadcastNewVoltage(newVoltage);
                    break;
                case 0x21: //RESISTANCE
                    BTResistance resistance = BTResistance.getInstanceFromByteArray(response.getPayload());
                    broadcastNewResistance(resistance);
                    break;
                case 0x03: //SERIAL NUMBER
                    SerialNumber serialNumber = SerialNumber.getInstanceFromByteArray(response.getPayload());
                    broadcastSerialNumber(serialNumber);
                    break;
                case 0x11: //TIME
                    Time time = Time.getInstanceFromByteArray(response.getPayload());
                    broadcastTime(time);
                    break;
                case 0x15: //SET VOLTAGE
                    broadcastVoltageSet();
                    break;
                case 0x20: //DAILY GOAL
                    DailyGoal.getInstanceFromByteArray(response.getPayload());
                    break;
                case 0x81: //PUFF
                    Puff newPuff = Puff.getInstanceFromByteArray(response.getPayload());
                    broadcastNewPuffNotification(newPuff);
                    break;
                case 0x82: //VOLTAGE
                    BTVoltage voltageNtf = BTVoltage.getInstanceFromByteArray(response.getPayload());
                    broadcastNewVoltage(voltageNtf);
                    break;
                case 0x83: //BATTERY LEVEL
                    BTBatteryLevel batteryLevelNtf = BTBatteryLevel.getInstanceFromByteArray(response.getPayload());
                    broadcastNewBatteryLevel(batteryLevelNtf);
                    break;
                case 0x84: //BLOCK VAPE
                    BlockStatus.getInstanceFromByteArray(response.getPayload());
                    break;
            }
        }

        /**
         * Posted to the main looper so that mBluetoothConnectedThread is only written there when a
         * connection ends.
         */
        private class ResetBluetoothConnectedThreadRunnable implements Runnable{
            private final BluetoothConnectedThread mCallingThread;

            public ResetBluetoothConnectedThreadRunnable(@NonNull BluetoothConnectedThread callingThread){
                Check.Argument.isNotNull(callingThread, "callingThread");
                mCallingThread = callingThread;
            }

            @Override
            public void run() {
                // The identity check keeps a finishing thread from clearing the field after a
                // newer connection has replaced it.
                if(mCallingThread == mBluetoothConnectedThread){
                    mBluetoothConnectedThread = null;
                }
            }
        }

        /**
         * Sends queued frames one at a time. Each frame stays in sendbox until a frame with its
         * sequence number arrives or SEND_TIMEOUT expires, and only then is the next one sent.
         */
        public class BluetoothSPPOutbox{
            /**
             * Milliseconds to wait for a reply before the in-flight message is dropped.
             */
            private Integer SEND_TIMEOUT = 1000;
            /**
             * Last message handed to send(); timeout() removes it.
             */
            private BluetoothSPPMessage currentMessageSent=null;
            /**
             * Pending messages in order; the head is the one in flight.
             */
            private ArrayList<BluetoothSPPMessage> sendbox=new ArrayList<>();
            private Handler sendHandler, sendTimeoutHandler;
            private Runnable sendRunnable, sendTimeoutRunnable;
            /**
             * True from the moment a send is scheduled until the queue is found empty.
             */
            private boolean sending=false;

            /**
             * Sending runs on its own HandlerThread so a blocking write does not hold up callers
             * or the read loop; the timeout runs on a second HandlerThread.
             */
            BluetoothSPPOutbox (){
                HandlerThread handlerThread = new HandlerThread("ht");
                handlerThread.start();
                Looper looper = handlerThread.getLooper();

                sendHandler = new Handler(looper);
                sendRunnable = new Runnable() {
                    public void run() {
                        // Locks the outbox because add, sent and timeout change sendbox from other
                        // threads.
                        synchronized (BluetoothSPPOutbox.this) {
                            if(sendbox.size()!=0){
                                send(sendbox.get(0));
                            }
                            else{
                                sending=false;
                            }
                        }
                    }
                };


                HandlerThread handlerThreadTimeout = new HandlerThread("htTimeout");
                handlerThreadTimeout.start();
                Looper looperTimeout = handlerThreadTimeout.getLooper();

                sendTimeoutHandler = new Handler(looperTimeout);
                sendTimeoutRunnable = new Runnable() {
                    public void run() {
                        timeout();
                    }
                };

            }

            /**
             * Appends the message; if nothing is being sent, it starts the send chain.
             */
            public synchronized void add(BluetoothSPPMessage request){
                sendbox.add(request);
                if(!sending){
                    next();
                }
            }

            /**
             * Called with the outbox lock held from sendRunnable. The timeout is posted before the
             * write, so a reply cannot arrive before its timeout exists.
             */
            private void send(BluetoothSPPMessage req){
                currentMessageSent=req;
                sendTimeoutHandler.postDelayed(sendTimeoutRunnable,SEND_TIMEOUT);
                Log.d(TAG, "--> " + req.toString());
                write(req.getByteArray());
            }

            /**
             * Without a break, the last match wins. If nothing matches, the queue and the pending
             * timeout are left unchanged.
             */
            private synchronized void sent(Integer sequenceNumber){
                BluetoothSPPMessage found=null;

                for(BluetoothSPPMessage message: sendbox){
                    if(message.getSequenceNumber().equals(sequenceNumber)){
                        found=message;
                    }
                }

                if(found!=null){
                    sendbox.remove(found);
                    sendTimeoutHandler.removeCallbacks(sendTimeoutRunnable);
                    next();
                }
            }

            /**
             * Drops the in-flight message so the queue moves on even when the device never
             * answers.
             */
            private synchronized void timeout(){
                Log.w(TAG, "Ignoring message because of timeout");
                if(currentMessageSent!=null) {
                    sendbox.remove(currentMessageSent);
                }
                next();
            }

            /**
             * Posting sendRunnable, rather than calling send directly, moves the write off the
             * caller's thread.
             */
            private synchronized void next(){
                if(sendbox.size()==0){
                    sending=false;
                }
                else{
                    sending =true;
                    sendHandler.post(sendRunnable);
                }
            }

            /**
             * Returns the first queued message with that sequence number, or null; the message is
             * not removed.
             */
            public synchronized BluetoothSPPMessage getFromSequenceNumber(Integer sequenceNumber){
                BluetoothSPPMessage req=null;

                for(BluetoothSPPMessage message: sendbox){
                    if(message.getSequenceNumber().equals(sequenceNumber)){
                        req=message;
                        break;
                    }
                }

                return req;
            }
        }
    }

    /********************************************* CONNECTING THREAD  ****************************************************/

    private class BluetoothConnectThread extends Thread {

        /**
         * mmSocket is null until run() creates it, and is set back to null after a failed connect.
         */
        private final BluetoothDevice mmDevice;
        private BluetoothSocket mmSocket;

        public BluetoothConnectThread(@NonNull BluetoothDevice device) {
            Check.Argument.isNotNull(device, "device");
            mmDevice = device;
            mmSocket = null;
        }

        /**
         * Runs off the main thread because the socket connect blocks.
         */
        public void run() {
            try {
                // Discovery is cancelled before the socket connect.
                mBluetoothAdapter.cancelDiscovery();
                // The service record is looked up by this fixed UUID.
                UUID deviceUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                mmSocket = mmDevice.createRfcommSocketToServiceRecord(deviceUUID);

                try {
                    mmSocket.connect();
                    // The connect timeout is removed only after the socket connects, then the read
                    // loop starts and connected() reports the device.
                    stopConnectionTimeoutHandler();
                    mBluetoothConnectedThread = new BluetoothConnectedThread(mmSocket);
                    mBluetoothConnectedThread.start();
                    connected(mmDevice);
                } catch(Exception ex) {
                    // The socket is closed and the exception rethrown so that the outer catch
                    // reports it.
                    mmSocket.close();
                    mmSocket = null;
                    throw ex;
                }

            } catch (Exception exception) {
                Log.e(TAG, String.format("An error occurred while connecting to %s.", mmDevice.getAddress()), exception);
                // The failure is reported on the main looper, and only if this is still the
                // current attempt; a cancelled or replaced attempt stays silent.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mBluetoothConnectThread == BluetoothConnectThread.this){
                            stopConnectionTimeoutHandler();
                            connectionProblem();
                        }
                    }
                });
            }
            finally {
                // Runs on success and on failure, so mBluetoothConnectThread never keeps pointing
                // at a finished thread.
                mHandler.post(new ResetBluetoothConnectThreadRunnable(this));
            }

        }

        /**
         * Clears mBluetoothConnectThread on the main looper, but only if no newer attempt has
         * replaced it.
         */
        private class ResetBluetoothConnectThreadRunnable implements Runnable{
            private final BluetoothConnectThread mCallingThread;

            public ResetBluetoothConnectThreadRunnable(@NonNull BluetoothConnectThread callingThread){
                Check.Argument.isNotNull(callingThread, "callingThread");
                mCallingThread = callingThread;
            }

            @Override
            public void run() {
                if(mCallingThread == mBluetoothConnectThread){
                    mBluetoothConnectThread = null;
                }
            }
        }

        /* Shutdown the connection */
        public void cancel() {
            try {
                if(mmSocket != null){
                    mmSocket.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Lets a bound client reach this instance directly.
     */
    public class BluetoothBinder extends Binder{
        public BluetoothSPPService getService(){
            return BluetoothSPPService.this;
        }
    }


    /************************************ CUSTOM CONNECTION ******************************/

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the connect thread on success and cleared by ResetBluetoothConnectedThreadRunnable;
     * the command methods check it for null.
     */
    private BluetoothConnectedThread        mBluetoothConnectedThread;
    /**
     * Current connection attempt; replaced by connect() and cleared by its reset runnable or by
     * the connect timeout.
     */
    private BluetoothConnectThread          mBluetoothConnectThread = null;

    /********************************* RUNNABLE *********************************************/
    private Runnable connectionTimeoutRunnable = new Runnable() {
        // Runs on the main looper after CONNECTION_ATTEMPT_TIMEOUT, unless the attempt connects,
        // fails, or is stopped first.
        @Override
        public void run() {
            // mDevice is set in connect() before this runnable is posted.
            Log.e(TAG, "Connection timeout with device " + mDevice.getAddress());

            // Closing the socket makes the blocked connect fail; because the field is nulled here
            // first, that failure handler reports nothing and connectionProblem is called only
            // once.
            if(mBluetoothConnectThread != null){
                mBluetoothConnectThread.cancel();
                mBluetoothConnectThread = null;
            }

            connectionProblem();
        }
    };

    /**
     * Ends discovery after SCAN_TIMEOUT and clears mScanning, so scan() can be called again.
     */
    private Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("bluetooth SPP Service", "Scan finished");
            mBluetoothAdapter.cancelDiscovery();
            mScanning = false;
            broadcastScanFinished();
        }
    };

    /**
     * Registered by scan() and unregistered by stopScan() or on ACTION_DISCOVERY_FINISHED.
     */
    private final BroadcastReceiver mSPPScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices that isDeviceSupported rejects are ignored.
                if (device != null) {
                    // If the device is supported, broadcast it
                    if(isDeviceSupported(device)){
                        Log.v("NEW spp device :", device.getName() + "\n" + device.getAddress());
                        broadcastNewDeviceFound(device);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // When discovery finishes by itself, this does the same cleanup as stopScan(),
                // except that discovery has already ended.
                Log.e(TAG, "SCAN DONE");
                unregisterReceiver(mSPPScanReceiver);
                mHandler.removeCallbacks(scanTimeoutRunnable);
                mScanning = false;
                broadcastScanFinished();
            }
        }
    };
}
