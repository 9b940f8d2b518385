/*
 * Answers Bluetooth pairing requests for devices that BluetoothService.isDeviceSupported accepts
 * by supplying a fixed PIN and, from API 19, confirming the pairing. The device is remembered in a
 * static field so other code can take it once with popLastAutoPairedDevice or discard it with
 * clearLastAutoPairedDevice.
 */
package com.galroren.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galroren.core.ExceptionService;
import com.galroren.core.diagnostics.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothPairingHelper extends BroadcastReceiver {

    /**
     * Static so it outlives the receiver instance that handled the request; written in onReceive,
     * read and cleared by the pop method.
     */
    private static BluetoothDevice mLastAutoPairedDevice = null;

    public BluetoothPairingHelper() { }

    public static void clearLastAutoPairedDevice(){
        mLastAutoPairedDevice = null;
    }

    /**
     * Hands back the remembered device and clears it, so a second call returns null until another
     * pairing request arrives.
     */
    public static BluetoothDevice popLastAutoPairedDevice(){

        if (mLastAutoPairedDevice == null) {
            return null;
        }
        else {
            BluetoothDevice retval = mLastAutoPairedDevice;
            mLastAutoPairedDevice = null;
            return retval;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("TEST", "ACTION_PAIRING_REQUEST");
        BluetoothDevice device=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothService.isDeviceSupported(device)) {
            Log.d("TEST", "Trying to auto pair: " + device.getAddress());
            // Recorded before the PIN is set, so the device is remembered even if setting the PIN
            // fails.
            mLastAutoPairedDevice = device;
            byte[] pinBytes;
            // Four characters encode to 4 UTF-8 bytes, within the 1 to 16 byte range that
            // convertPinToBytes accepts.
            pinBytes = convertPinToBytes("0000");
            setPin(device, pinBytes);
        }
    }

    private void setPin(BluetoothDevice device, byte [] pin){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setPinKitKat(device, pin);
        }
        else {
            setPinPreKitKat(device, pin);
        }
    }

    @TargetApi(19)
    private void setPinKitKat(BluetoothDevice device, byte [] pin){
        device.setPin(pin);
        try {
            // Can throw SecurityException when the app lacks the privilege to confirm pairing; it
            // is caught and logged so the PIN already set stands and onReceive returns normally.
            device.setPairingConfirmation(true);
        }
        catch (SecurityException exception){
            Log.d("TEST", "Pairing confirmation not permitted: " + exception.getMessage());
        }
    }

    // BluetoothDevice.setPin is only public from API 19, so it is called through reflection before that.
    private void setPinPreKitKat(BluetoothDevice device, byte [] pin){
        Method m;
        try {
            // getMethod throws NoSuchMethodException rather than returning null when the method is
            // absent.
            m = device.getClass().getMethod("setPin", pin.getClass());
            if (m != null){
                m.invoke(device, pin);
            }
        }
        catch (NoSuchMethodException exception){
            ExceptionService.handleBackgroundException(exception);
        }
        catch(IllegalAccessException exception){
            ExceptionService.handleBackgroundException(exception);
        }
        catch(InvocationTargetException exception){
            ExceptionService.handleBackgroundException(exception);
        }
    }


    /**
     * Returns null for null input, an unsupported encoding, or a byte length outside 1 to 16: an
     * empty string gives 0 bytes and a 17-digit string gives 17, and both yield null.
     */
    private byte[] convertPinToBytes(String pin) {
        byte[] pinBytes;
        if (pin == null) {
            return null;
        }

        try {
            pinBytes = pin.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
        if (pinBytes.length <= 0 || pinBytes.length > 16) {
            return null;
        }
        return pinBytes;
    }
}
