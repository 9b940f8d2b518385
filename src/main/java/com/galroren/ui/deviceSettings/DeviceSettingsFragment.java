/*
 * Shows the state of the paired battery device and routes the user to device actions. The last
 * known Battery is kept in mLastBattery, which is set by newInstance or by the activity's battery
 * listener while resumed. showBattery redraws from it, including when BatteryService reports a
 * connection change. onResume installs both listeners and asks the host to show its refresh icon,
 * and onPause undoes all three. Three of the rows navigate only after checkBatteryConnection
 * passes, and adding a device first needs coarse location permission from Android M on.
 */
package com.galroren.ui.deviceSettings;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.battery.BatteryService;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.offline.battery.Battery;
import com.galroren.ui.ICanHostRefreshIcon;
import com.galroren.ui.MainActivity;
import com.galroren.ui.buy.BuyActivity;
import com.galroren.ui.drawer.FragmentDrawer;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.ui.fragments.IRequireActionBar;
import com.galroren.utils.Formatter;
import com.galroren.utils.ListenerFragment;
import com.galroren.utils.GalroRenSharedPreferences;

public class DeviceSettingsFragment extends ListenerFragment<DeviceSettingsFragment.OnFragmentInteractionListener> implements IRequireActionBar {
    /**
     * Request code for the system prompt that asks the user to turn Bluetooth on, started from the
     * broadcast receiver.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    private static final int REQUEST_ADD_DEVICE = 2;
    private static final int REQUEST_SWEET_SPOT = 3;
    private static final int REQUEST_NOTIFICATION_CONFIGURATION = 4;
    private static final int REQUEST_LOCATE_DEVICE = 5;
    /**
     * Null means no device is known: showBattery then shows the buy button, an unknown battery
     * level and no last-sync text.
     */
    private Battery mLastBattery = null;

    @Bind(R.id.fragment_device_settings_buy_button)
    Button buyButton;
    @Bind(R.id.text_view_battery_level)
    TextView textViewBatteryLevel;
    @Bind(R.id.battery_level_view)
    BatteryLevelView batteryLevelView;
    @Bind(R.id.text_view_last_sync)
    TextView textViewLastSync;

    /**
     * Matched in onRequestPermissionsResult to continue to the add-device screen after the
     * location permission prompt.
     */
    private final int PERMISSION_REQUEST_COARSE_LOCATION = 112;

    /**
     * Installed on MainActivity in onResume and cleared in onPause, so new battery readings redraw
     * this screen only while it is resumed.
     */
    MainActivity.OnBatteryInfoListener onBatteryInfoListener = new MainActivity.OnBatteryInfoListener() {
        @Override
        public void onNewBatteryInfo(Battery battery) {
            showBattery(battery);
        }
    };

    /**
     * Both final fields are assigned here, in the constructor, so they can be final and still
     * capture this fragment instance.
     */
    public DeviceSettingsFragment() {
        mBluetoothEventsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                // A deactivated-Bluetooth broadcast opens the system enable-Bluetooth prompt,
                // while the connected and disconnected broadcasts are only logged.
                if ("com.galroren.BLE.ACTION_BLUETOOTH_DEACTIVATED".equals(action)) {
                    final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else if ("com.galroren.BLE.ACTION_BLUETOOTH_CONNECTED".equals(action)) {
                    Log.e("BluetoothEvent", "bluetooth Connected");
                } else if ("com.galroren.BLE.ACTION_BLUETOOTH_DISCONNECTED".equals(action)) {
                    Log.e("BluetoothEvent", "bluetooth Disconnected");
                }
            }
        };

        // Only onIsConnectedChanged is overridden. It redraws from the current mLastBattery, so
        // the text colour chosen in showBatteryLevel follows the connection state.
        mBatteryServiceListener = new BatteryService.EmptyListener() {
            @Override
            public void onIsConnectedChanged() {
                showBattery();
            }
        };
    }

    private final BroadcastReceiver mBluetoothEventsReceiver;

    /**
     * A null battery starts the screen in the no-device state, which can also bring up the buy
     * dialog in onCreateView.
     */
    public static DeviceSettingsFragment newInstance(Battery battery) {
        DeviceSettingsFragment fragment = new DeviceSettingsFragment();
        fragment.setLastBattery(battery);
        return fragment;
    }


    public void setLastBattery(Battery lastBattery) {
        mLastBattery = lastBattery;
    }

    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_device_settings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the activity here and unregistered in onDestroy, so Bluetooth broadcasts
        // are handled for the whole fragment lifetime, not only while resumed.
        getActivity().registerReceiver(mBluetoothEventsReceiver, bluetoothEventsIntentFilter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_settings, container, false);
        // Binding must happen before onResume calls showBattery, because showBattery writes to the
        // bound views.
        ButterKnife.bind(this, rootView);

        // The buy dialog appears only when no battery is known and the stored first-launch flag is
        // still set. Pressing either button clears the flag, so after a choice it does not appear
        // again.
        if(mLastBattery == null && GalroRenSharedPreferences.getBuyIsFirstLaunch(getActivity())) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.fragment_device_settings_buy_dialog_title)
                    .content(R.string.fragment_device_settings_buy_dialog_content)
                    .positiveText(R.string.fragment_device_settings_buy_button)
                    .positiveColor(getResources().getColor(R.color.smoke_blue))
                    .negativeText(R.string.fragment_device_settings_buy_dialog_negative_button)
                    .negativeColor(getResources().getColor(R.color.dark_gray))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The positive button starts checkout the same way as buy(), with the
                            // same origin and tracker extras, and then clears the flag.
                            Analytics.trackStartCheckoutEvent("Device Screen");
                            Intent i = new Intent(DeviceSettingsFragment.this.getActivity(), BuyActivity.class);
                            i.putExtra("BUY_ORIGIN", "Device Screen");
                            i.putExtra("DEEP_LINK_ACTIVITY_TRACKER", "main");
                            startActivity(i);
                            GalroRenSharedPreferences.setBuyIsFirstLaunch(DeviceSettingsFragment.this.getActivity(), false);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            GalroRenSharedPreferences.setBuyIsFirstLaunch(DeviceSettingsFragment.this.getActivity(), false);
                        }
                    })
                    .show();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenDevice();
        // Paired with downVoteRefresh in onPause, so each resume adds exactly one vote and each
        // pause removes it.
        getListener().upVoteRefresh();
        ((MainActivity) getActivity()).setBatteryListener(onBatteryInfoListener);
        // showBattery runs after both listeners are installed, so the screen first draws from
        // mLastBattery and then follows later updates.
        BatteryService.addListener(mBatteryServiceListener);
        showBattery();
        ((MainActivity) getActivity()).updateDrawerSelection(FragmentDrawer.NAVIGATION_DRAWER_DEVICE_POSITION);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Removes the service listener added in onResume. Without this, connection changes would
        // keep calling showBattery on a paused fragment.
        BatteryService.removeListener(mBatteryServiceListener);
        getListener().downVoteRefresh();
        ((MainActivity) getActivity()).setBatteryListener(null);
    }

    /**
     * Stores the reading before redrawing so that later redraws, such as those from the service
     * listener, use it too.
     */
    public void showBattery(Battery battery) {
        mLastBattery = battery;
        showBattery();
    }

    /**
     * Example: with a battery at 80 whose last sync time is set, the buy button is hidden, the
     * level text reads the battery label plus " 80%", and the sync text shows its label plus the
     * formatted time. With no battery, the button is shown and the sync text is hidden.
     */
    public void showBattery() {
        if(mLastBattery == null) {
            buyButton.setVisibility(View.VISIBLE);
        }else {
            buyButton.setVisibility(View.GONE);
        }

        // A missing battery is passed on as null, which showBatteryLevel treats as an unknown
        // level.
        showBatteryLevel(mLastBattery == null ? null : mLastBattery.getBatteryLevel());
        if(mLastBattery == null) {
            textViewLastSync.setVisibility(View.GONE);
        } else {
            textViewLastSync.setVisibility(View.VISIBLE);
            // A known device with no recorded sync still shows the last-sync label, just without a
            // time.
            if (mLastBattery.getLastSyncAt() != null) {
                textViewLastSync.setText(getResources().getString(R.string.device_settings_last_sync) + " " + Formatter.formatMessageDateTime(getActivity(), mLastBattery.getLastSyncAt()));
            } else {
                textViewLastSync.setText(getResources().getString(R.string.device_settings_last_sync));
            }
        }
    }

    /**
     * An unknown level draws the gauge at 0 and drops the percentage from the text, so a 0 gauge
     * can mean either empty or unknown.
     */
    private void showBatteryLevel(Integer batteryLevel) {
        batteryLevelView.setBatteryLevel(batteryLevel == null ? 0 : batteryLevel);

        if (batteryLevel == null) {
            textViewBatteryLevel.setText(getResources().getString(R.string.device_settings_battery));
        } else {
            textViewBatteryLevel.setText(getResources().getString(R.string.device_settings_battery) + " " + batteryLevel + "%");
        }
        // The colour follows BatteryService's current connection, not mLastBattery, so a stored
        // reading is shown in orange while disconnected.
        if (BatteryService.isConnected()) {
            textViewBatteryLevel.setTextColor(getResources().getColor(R.color.smoke_blue));
        } else {
            textViewBatteryLevel.setTextColor(getResources().getColor(R.color.orange));
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener extends IHaveNavigationController, ICanHostRefreshIcon {

    }

    /**
     * Assigned in the constructor, added to BatteryService in onResume and removed in onPause.
     */
    private final BatteryService.Listener mBatteryServiceListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Unregistering a receiver that is not registered
        // throws, so the two calls must stay matched.
        getActivity().unregisterReceiver(mBluetoothEventsReceiver);
    }

    /**
     * Holds the three Bluetooth actions that mBluetoothEventsReceiver tells apart; an action added
     * here also needs a branch there.
     */
    private static IntentFilter bluetoothEventsIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galroren.BLE.ACTION_BLUETOOTH_CONNECTED");
        intentFilter.addAction("com.galroren.BLE.ACTION_BLUETOOTH_DISCONNECTED");
        intentFilter.addAction("com.galroren.BLE.ACTION_BLUETOOTH_DEACTIVATED");
        return intentFilter;
    }

    private static IntentFilter bluetoothDataIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galroren.BLE.ACTION_DATA_BATTERY_LEVEL");
        return intentFilter;
    }


    /**
     * Shows a long toast and returns false when BatteryService reports no connection. The
     * sweet-spot, notification and locate rows navigate only when it returns true.
     */
    private boolean checkBatteryConnection() {
        boolean isConnected = true;
        if(!BatteryService.isConnected()) {
            Toast.makeText(getActivity(), R.string.no_device_connection, Toast.LENGTH_LONG).show();
            isConnected = false;
        }
        return isConnected;
    }

    @OnClick(R.id.layout_sweet_spot)
    public void onSweetSpot() {
        if(checkBatteryConnection())
            getListener().getNavigationController().showSweetSpotScreen();
    }

    @OnClick(R.id.layout_notification_settings)
    public void onNotificationSettings() {
        if(checkBatteryConnection())
            getListener().getNavigationController().showNotificationSettingsScreen();
    }

    /**
     * Unlike the other rows, adding a device skips checkBatteryConnection and instead checks
     * coarse location permission.
     */
    @OnClick(R.id.layout_add_device)
    public void onAddDevice() {
        boolean permissionGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Before Android M, navigation goes ahead whatever checkSelfPermission reported. From M
        // on, a missing permission first shows an explanation dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionGranted) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.device_settings_location_permission_dialog_title)
                    .content(R.string.device_settings_location_permission_dialog_content)
                    .positiveText(R.string.device_settings_location_permission_dialog_positive)
                    .positiveColor(getResources().getColor(R.color.smoke_blue))
                    .negativeText(R.string.device_settings_location_permission_dialog_negative)
                    .negativeColor(getResources().getColor(R.color.dark_gray))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Uses the fragment's requestPermissions so the answer arrives in this
                            // fragment's onRequestPermissionsResult. The negative button has no
                            // callback and only closes the dialog.
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
                        }
                    })
                    .show();
        } else {
            getListener().getNavigationController().showAddDeviceScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION:
                // grantResults is empty when the request was interrupted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant the flow continues straight to the add-device screen; on denial
                    // nothing happens, and the user must tap the row again.
                    getListener().getNavigationController().showAddDeviceScreen();
                }
                break;
        }
    }

    @OnClick(R.id.layout_locate_device)
    public void onLocateDevice() {
        if(checkBatteryConnection())
            getListener().getNavigationController().showLocateDeviceScreen();
    }

    /**
     * Also reached by the buy button, which is visible only while no battery is known.
     */
    @OnClick(R.id.fragment_device_settings_buy_button)
    public void buy() {
        Analytics.trackStartCheckoutEvent("Device Screen");
        Intent i = new Intent(getActivity(), BuyActivity.class);
        i.putExtra("BUY_ORIGIN", "Device Screen");
        i.putExtra("DEEP_LINK_ACTIVITY_TRACKER", "main");
        startActivity(i);
    }

}
