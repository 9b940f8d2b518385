/*
 * Lazily creates one shared object that binds to BluetoothSPPService and exposes the bound service
 * once the connection callback delivers it, then calls initialize on it. getService returns null
 * until the asynchronous bind completes and again after a disconnect.
 */
package com.galroren.bluetooth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galroren.bluetooth.SPP.BluetoothSPPService;
import com.galroren.core.diagnostics.Log;

/**
 * Classic singleton of {@link BluetoothService}
 */
public class BluetoothServiceSingleton {
    private static final String TAG = "bluetooth LE SERVICE";
    private static BluetoothServiceSingleton instance = null;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected.
     */
    private BluetoothService service;
    private Context context;

    private BluetoothServiceSingleton() {} // Avoid instantiation

    private BluetoothServiceSingleton(Context context) {
        Intent serviceIntent = new Intent(context, BluetoothSPPService.class);
        // Binding is asynchronous, so the service is not available when this constructor returns.
        context.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);    // Binds the service to the app
        this.context = context;
    }

    /**
     * Only the first call's context is used to bind; later calls ignore their argument.
     */
    public static BluetoothServiceSingleton getInstance(Context context) {
        if (instance == null) {
            Log.i(TAG, "Creating bluetooth service");
            instance = new BluetoothServiceSingleton(context);
        }
        return instance;
    }

    /**
     * Code to manage Service lifecycle
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast requires the bound service to return a BluetoothSPPService.BluetoothBinder.
            BluetoothSPPService.BluetoothBinder binder = (BluetoothSPPService.BluetoothBinder) iBinder;
            service = binder.getService();
            Log.v(TAG, "Connected service");

            // Automatically connects to the device upon successful start-up initialization.
            if (!service.initialize()) {
                Log.e("LeServiceSingleton", "Unable to initialize bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.v(TAG, "Disconnected service");
            // Callers of getService must handle null from here on.
            service = null;
        }
    };

    public BluetoothService getService() {
        return service;
    }
}
