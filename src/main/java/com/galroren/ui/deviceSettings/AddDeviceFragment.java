/*
 * Lets the user scan for battery devices over Bluetooth, pick one from a list and connect to it as
 * a new device, then reports success or cancellation to the host listener. On resume it enters the
 * battery service's add-device mode and subscribes to its events, then either asks for Bluetooth
 * to be enabled or scans, or retries a connection after pairing. On pause it removes the receiver,
 * the dialog, the listener and add-device mode. Service callbacks fill the list, show or hide one
 * progress dialog and toggle the start button. A confirmed connection started here notifies the
 * listener.
 */
package com.galroren.ui.deviceSettings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.bluetooth.BluetoothPairingHelper;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.battery.BatteryService;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.utils.Check;
import com.galroren.ui.fragments.IRequireActionBar;
import com.galroren.utils.ListenerFragment;

import java.util.ArrayList;

public class AddDeviceFragment extends ListenerFragment<AddDeviceFragment.OnFragmentInteractionListener> implements IRequireActionBar {
    private static final int REQUEST_ENABLE_BT = 1;

    // region Properties

    @Bind(R.id.device_list)
    ListView listView;
    @Bind(R.id.fragment_add_device_start_sync)
    Button startSyncView;
    /**
     * True until this fragment's first scan starts; onActivityResult sets it again after Bluetooth
     * is enabled, so the following resume scans.
     */
    private boolean mShouldStartScanning = true;
    private ProgressDialog mDialog;
    private DeviceListAdapter mDeviceListAdapter;
    private boolean mBluetoothAdapterReceiverRegistered = false;
    /**
     * Set only by connect; a new scan, a failure or the reported success clears it, so connection
     * events not started on this screen are never reported as an added device.
     */
    private boolean mIsWaitingForConnection = false;
    /**
     * Kept across pause and resume so onResume can compare it with the device the pairing helper
     * reports and retry that connection.
     */
    private BluetoothDevice mLastChosenDevice = null;

    // endregion

    // region Construction

    public static AddDeviceFragment newInstance() {
        return new AddDeviceFragment();
    }

    // endregion

    // region Public methods

    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_devices);
    }

    // endregion

    // region Events

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_device, container, false);

        ButterKnife.bind(this, rootView);

        initViews();

        // A fragment recreated from saved state does not scan again on its first resume.
        if (savedInstanceState != null) {
            mShouldStartScanning = false;
        }

        return rootView;
    }

    private void initViews() {
        listView.setOnItemClickListener(new DeviceClicked());

        // The adapter starts empty; startScan clears it before each scan so the first result can
        // close the discovering dialog.
        mDeviceListAdapter = new DeviceListAdapter(getActivity(), new ArrayList<BluetoothDevice>());
        listView.setAdapter(mDeviceListAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenDeviceAddADevice();

        // onPause undoes exitAddDevice and removeListener in turn, so each resume is matched by
        // one pause.
        BatteryService.enterAddDevice();

        BatteryService.addListener(mBatteryServiceListener);

        updateStartSyncButton();

        // When Bluetooth is off, an enable request is launched and nothing else runs; the receiver
        // is registered only on this path, which is why onPause checks a flag before
        // unregistering.
        if (ensureBluetoothReady()) {
            registerBluetoothAdapterReceiver();

            if (mShouldStartScanning) {
                mShouldStartScanning = false;
                startScan();
            } else {
                // Retry only when the helper reports a device with the same address as the one
                // last tapped; for example tapping device A, leaving to pair, and returning with A
                // reported reconnects A, while no report or another address does nothing.
                BluetoothDevice lastAutoPairedDevice = BluetoothPairingHelper.popLastAutoPairedDevice();
                boolean shouldRetryConnection = lastAutoPairedDevice != null && mLastChosenDevice != null
                        && lastAutoPairedDevice.getAddress().equals(mLastChosenDevice.getAddress());

                Log.d("TEST", "Should retry connection: " + shouldRetryConnection);

                if (shouldRetryConnection) {
                    connect(mLastChosenDevice);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterBluetoothAdapterReceiver();
        hideDialog();

        BatteryService.removeListener(mBatteryServiceListener);
        BatteryService.exitAddDevice();
    }

    /**
     * Returns false and starts the system request to enable Bluetooth when the default adapter is
     * off; the answer arrives in onActivityResult.
     */
    private boolean ensureBluetoothReady() {
        boolean result = true;

        // make sure bluetooth is enabled
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            result = false;
        }

        return result;
    }

    private void registerBluetoothAdapterReceiver() {
        getActivity().registerReceiver(mBluetoothConnectionStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        mBluetoothAdapterReceiverRegistered = true;
    }

    private void unregisterBluetoothAdapterReceiver() {
        if (mBluetoothAdapterReceiverRegistered) {
            getActivity().unregisterReceiver(mBluetoothConnectionStateReceiver);
            mBluetoothAdapterReceiverRegistered = false;
        }
    }

    @OnClick(R.id.fragment_add_device_start_sync)
    void onStartSyncClick() {
        startScan();
    }

    private void startScan() {
        mIsWaitingForConnection = false;
        // Emptying the list lets handleBatteryFound recognise the first device of this scan and
        // close the discovering dialog.
        mDeviceListAdapter.clear();

        // This dialog can be cancelled, and cancelling it stops the service scan.
        showDialog(getString(R.string.fragment_add_device_discovering), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BatteryService.stopScan();
            }
        });
        BatteryService.startScan();
    }

    // endregion

    // region Helpers

    private void showDialog(String text) {
        showDialog(text, null);
    }

    private void showDialog(String text, DialogInterface.OnCancelListener cancelListener) {
        // Dismissing any previous dialog first keeps at most one on screen, held in mDialog.
        hideDialog();

        mDialog = new ProgressDialog(getActivity());
        mDialog.setCanceledOnTouchOutside(false);
        // Only dialogs given a cancel listener can be dismissed with back; the connecting dialog
        // has none, so it stays until a service event hides it.
        mDialog.setCancelable(cancelListener != null);
        mDialog.setTitle(text);
        mDialog.setMessage(getString(R.string.fragment_add_device_message));
        mDialog.setOnCancelListener(cancelListener);
        mDialog.show();
    }

    private void hideDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

            mDialog = null;
        }
    }

    private void handleBatteryFound(@NonNull BluetoothDevice battery) {
        Check.Argument.isNotNull(battery, "battery");

        // The discovering dialog closes when the first device arrives; later devices only add
        // rows.
        if (mDeviceListAdapter.isEmpty()) {
            hideDialog();
        }

        mDeviceListAdapter.addDevice(battery);
    }

    private void handleIsConnecting() {
        updateStartSyncButton();
    }

    private void handleIsConnected() {
        // Success is reported once, only for a connection started on this screen (a tap, or its
        // retry after pairing) and confirmed by the service.
        if (mIsWaitingForConnection && BatteryService.isConnected()) {
            mIsWaitingForConnection = false;

            hideDialog();
            Toast.makeText(getActivity(), R.string.fragment_add_device_connection_succeeded, Toast.LENGTH_LONG).show();

            getListener().onDeviceAdded();
        }
    }

    private void handleIsScanning() {
        // The dialog is hidden only when the service is neither scanning nor connecting, so a scan
        // ending as a connection begins leaves the connecting dialog open.
        if (!BatteryService.isScanning() && !BatteryService.isConnecting()) {
            hideDialog();
        }

        updateStartSyncButton();
    }

    private void handleNewConnectionFailed() {
        // Clearing the flag keeps a later connected event from being reported as this attempt's
        // success.
        mIsWaitingForConnection = false;

        hideDialog();
        Toast.makeText(getActivity(), R.string.fragment_add_device_connection_failed, Toast.LENGTH_LONG).show();
    }

    private void updateStartSyncButton() {
        // The start button is visible only while the service is idle, so a scan cannot be started
        // during another scan or a connection.
        startSyncView.setVisibility(!BatteryService.isScanning() && !BatteryService.isConnecting() ? View.VISIBLE : View.GONE);
    }

    // endregion

    // region Events handlers

    private final BatteryService.Listener mBatteryServiceListener = new BatteryService.EmptyListener() {
        @Override
        public void onIsConnectingChanged() {
            handleIsConnecting();
        }

        @Override
        public void onIsConnectedChanged() {
            handleIsConnected();
        }

        @Override
        public void onIsScanningChanged() {
            handleIsScanning();
        }

        @Override
        public void onNewConnectionFailed() {
            handleNewConnectionFailed();
        }

        @Override
        public void onBatteryFound(@NonNull BluetoothDevice battery) {
            handleBatteryFound(battery);
        }
    };

    private final BroadcastReceiver mBluetoothConnectionStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // Registered only between resume and pause, so Bluetooth turning off while this
                // screen is shown brings the enable request back.
                if (state == BluetoothAdapter.STATE_OFF && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    // ask again to enable bluetooth
                    ensureBluetoothReady();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Android delivers this result before onResume, so setting the flag here makes that resume
        // scan; refusing ends the add flow through the listener.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                mShouldStartScanning = true;
            } else {
                // the user opted not to enable bluetooth
                getListener().onDeviceAddCancelled();
            }
        }
    }

    private class DeviceClicked implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Click positions count list headers; subtracting them indexes the adapter, for
            // example with one header the third row gives 2, and taps on a header go negative and
            // are ignored.
            position -= listView.getHeaderViewsCount();

            if (position >= 0) {
                BluetoothDevice device = mDeviceListAdapter.getDevice(position);
                mLastChosenDevice = device;

                // Dropping any earlier auto-paired record means only a pairing after this tap can
                // trigger the retry in onResume.
                BluetoothPairingHelper.clearLastAutoPairedDevice();

                connect(device);
            }
        }
    }

    /**
     * Connects the chosen device as a new one, behind the connecting dialog; its success is
     * reported once the service confirms it.
     */
    private void connect(@NonNull BluetoothDevice device) {
        // The flag is set before connectNew, so a connected event raised during that call is still
        // reported.
        mIsWaitingForConnection = true;
        showDialog(getString(R.string.fragment_add_device_connecting, device.getName()));
        BatteryService.connectNew(device.getAddress());
    }

    // endregion

    // region Nested types

    public interface OnFragmentInteractionListener {
        public void onDeviceAdded();
        public void onDeviceAddCancelled();
    }

    // endregion
}
