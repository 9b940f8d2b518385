package com.galroren;

import android.content.ComponentName;

import com.galroren.bluetooth.SPP.BluetoothSPPService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric hosts it (robolectric.properties names it): before GalroRenApplication
 * starts, the host makes bindService hand over the created BluetoothSPPService's binder, as
 * Android does; Robolectric alone would hand over none.
 */
public class HostedGalroRenApplication extends GalroRenApplication {

    @Override
    public void onCreate() {
        BluetoothSPPService service = Robolectric.buildService(BluetoothSPPService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, BluetoothSPPService.class), service.onBind(null));
        super.onCreate();
    }
}
