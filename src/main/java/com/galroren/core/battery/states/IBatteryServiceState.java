/*
 * Contract for battery service states: caller commands (connect, scanning, add-device mode,
 * buzzer, sync, target), status queries, and the battery event callbacks inherited from
 * IListenToBatteryEvents.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.IListenToBatteryEvents;
import com.galroren.core.utils.statefull.IState;

public interface IBatteryServiceState extends IState, IListenToBatteryEvents
{
    void connect(@NonNull final BatteryInfo battery);

    void disconnect();

    void onEnterAddDevice();

    void onExitAddDevice();

    void startScan();

    void stopScan();

    boolean isConnecting();

    boolean isScanning();

    boolean isConnected();

    void sync();

    void setBuzzerOn();

    void setBuzzerOff();

    void setTarget();
}
