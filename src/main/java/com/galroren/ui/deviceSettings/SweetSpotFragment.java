/*
 * Lets the user choose a device voltage within a range set by the device's measured resistance,
 * and saves it over Bluetooth. While the fragment is resumed, a broadcast receiver takes
 * connection and data broadcasts; resistance and voltage pass through showResistance and
 * showVoltage into mLastReadResistance and mLastReadVoltage, which drive the seek bar, labels and
 * OK button. The seek bar counts 0.1 V steps above 3.0 V, and its top end comes from resistance
 * via getMaximumVoltage. Pressing OK writes the last read user preferences back with that maximum,
 * then the chosen voltage; the confirming broadcast triggers a fresh read.
 */
package com.galroren.ui.deviceSettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.bluetooth.BluetoothService;
import com.galroren.bluetooth.BluetoothServiceSingleton;
import com.galroren.bluetooth.type.BTVoltage;
import com.galroren.bluetooth.type.UserPreferences;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.utils.Check;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.ui.fragments.IRequireActionBar;

public class SweetSpotFragment extends ConnectedDeviceFragment<IHaveNavigationController> implements IRequireActionBar {


    /**
     * Progress 0 equals this voltage, and a reading below it makes the data invalid in
     * updateOkButtonState.
     */
    private static final double VOLTAGE_MINIMUM = 3.0;
    private static final double VOLTAGE_STEP = 0.1;

    @Bind(R.id.text_view_resistance_value)
    TextView textViewResistanceValue;
    @Bind(R.id.seek_bar_voltage)
    SeekBar seekBarVoltage;
    @Bind(R.id.text_view_voltage_value)
    TextView textViewVoltageValue;
    @Bind(R.id.text_view_voltage_value_min)
    TextView textViewMinVoltage;
    @Bind(R.id.text_view_voltage_value_max)
    TextView textViewMaxVoltage;
    @Bind(R.id.button_ok)
    Button buttonOk;
    @Bind(R.id.status_message)
    TextView statusMessageView;

    /**
     * Null means not yet read or cleared, which disables the slider and hides the OK button;
     * mLastReadVoltage is also overwritten when the user drags the slider.
     */
    private Double mLastReadResistance;
    private Double mLastReadVoltage;
    /**
     * Held only so onOkClick can write the preferences back; null until they arrive, and reset by
     * requestBluetoothData so an earlier set is not saved.
     */
    private UserPreferences mLastReadUserPreferences;

    public static SweetSpotFragment newInstance() {
        return new SweetSpotFragment();
    }

    private final BroadcastReceiver mBluetoothSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.galroren.BLE.ACTION_BLUETOOTH_CONNECTED".equals(action)) {
                // A new connection clears the shown values and preferences, then reads everything
                // again.
                requestBluetoothData();
            } else if ("com.galroren.BLE.ACTION_BLUETOOTH_DISCONNECTED".equals(action)) {
                // Clearing both values hides OK and shows the fetching message; stored preferences
                // are kept.
                showResistance(null);
                showVoltage(null);
            } else if ("com.galroren.BLE.ACTION_DATA_RESISTANCE".equals(action)) {
                showResistance(BluetoothService.resistanceFromIntent(intent).getResistance());
            } else if ("com.galroren.BLE.ACTION_DATA_VOLTAGE".equals(action)) {
                BTVoltage voltage = BluetoothService.voltageFromIntent(intent);
                showVoltage(voltage.getVoltage());
            } else if ("com.galroren.BLE.ACTION_DATA_USER_PREFERENCES".equals(action)) {
                // Preferences update no view; they wait for the next OK press.
                mLastReadUserPreferences = BluetoothService.userPreferencesFromIntent(intent);
            } else if ("com.galroren.BLE.ACTION_DATA_VOLTAGE_SET".equals(action)) {
                // After the device confirms a set, values are reread without clearing, so the
                // slider stays usable while the new readings arrive.
                Toast.makeText(getActivity(), getString(R.string.sweet_spot_settings_saved), Toast.LENGTH_LONG).show();
                readBluetoothData();
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // Fragment
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_activity_sweet_spot);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_sweet_spot, container, false);

        // Bound fields are null until this runs, so the min label and the seek bar listener must
        // come after it.
        ButterKnife.bind(this, rootView);
        textViewMinVoltage.setText(formatVoltage(VOLTAGE_MINIMUM));

        initViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenDeviceSweetSpot();
        // Registered before the request so its replies are caught; onPause unregisters, and the
        // two must stay paired, since unregistering a receiver that is not registered throws.
        registerBluetoothSettingsReceiver();
        requestBluetoothData();

    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBluetoothSettingsReceiver();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Actions
    ///////////////////////////////////////////////////////////////////////////

    @OnClick(R.id.button_ok)
    void onOkClick() {
        // With no service nothing is sent. OK is visible only when both values are read and the
        // voltage lies between the minimum and the resistance-based maximum, so the voltage sent
        // is the one last shown, often set by the slider.
        final BluetoothService bluetoothService = BluetoothServiceSingleton.getInstance(getActivity()).getService();

        if (bluetoothService != null) {

            // Save maximum voltage
            final Double maximumVoltage = getMaximumVoltage();
            // Preferences go first and carry the new maximum; they are skipped if not yet
            // received, while the voltage below is still sent.
            if (mLastReadUserPreferences != null && maximumVoltage != null) {
                bluetoothService.setUserPreferences(
                        mLastReadUserPreferences.getVapeColor(),
                        mLastReadUserPreferences.getDailyGoalColor(),
                        mLastReadUserPreferences.getChargingColor(),
                        mLastReadUserPreferences.getEnableOverGoalBuzzer().getValue(),
                        mLastReadUserPreferences.getEnableOverGoalLightChange().getValue(),
                        mLastReadUserPreferences.getEnableOverGoalTurnOff().getValue(),
                        new BTVoltage(maximumVoltage));
            }

            // Save voltage
            bluetoothService.setVoltage(new BTVoltage(mLastReadVoltage));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////////////////////////////////////

    private void initViews() {
        seekBarVoltage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setSeekBarProgress in updateVoltageUI also fires this callback; the fromUser
                // check keeps that from looping back into showVoltage. Dragging to progress 5
                // shows 3.5 V.
                if (fromUser) {
                    showVoltage(getSeekBarValue(VOLTAGE_MINIMUM, VOLTAGE_STEP, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void showResistance(Double resistance) {
        mLastReadResistance = resistance;

        if (mLastReadResistance == null) {
            textViewResistanceValue.setText(R.string.sweet_spot_resistance_missing);
        } else {
            textViewResistanceValue.setText(getString(R.string.sweet_spot_resistance_ohm, mLastReadResistance));
        }

        // Resistance sets the maximum, so the slider range and OK state are redone.
        updateVoltageUI();
        updateOkButtonState();
    }

    private void showVoltage(Double voltage) {
        mLastReadVoltage = voltage;

        textViewVoltageValue.setText(formatVoltage(mLastReadVoltage));
        updateVoltageUI();
        updateOkButtonState();
    }

    private void updateVoltageUI() {
        final Double maximumVoltage = getMaximumVoltage();

        textViewMaxVoltage.setText(formatVoltage(maximumVoltage));

        if (maximumVoltage == null) {
            seekBarVoltage.setEnabled(false);
        } else {
            // The maximum is set before the progress because setSeekBarProgress clamps against
            // getMax(); without a voltage the slider keeps its range but is disabled.
            setSeekBarMaxValue(seekBarVoltage, VOLTAGE_MINIMUM, maximumVoltage, VOLTAGE_STEP);

            if (mLastReadVoltage == null) {
                seekBarVoltage.setEnabled(false);
            } else {
                setSeekBarProgress(seekBarVoltage, VOLTAGE_MINIMUM, VOLTAGE_STEP, mLastReadVoltage);
                seekBarVoltage.setEnabled(true);
            }
        }
    }

    private void setSeekBarMaxValue(SeekBar seekBar, double voltageMin, double voltageMax, double voltageStep) {
        Check.Argument.isNotNull(seekBar, "seekBar");

        // Calculate max seek bar value as a ceil to cover whole voltage range
        final int maxSeekBarValue = (int) Math.ceil((voltageMax - voltageMin) / voltageStep);

        // With a 4.0 V maximum, (4.0 - 3.0) / 0.1 gives 10 steps.
        seekBar.setMax(maxSeekBarValue);
    }

    /**
     * Progress 3 gives 3.3000000000000003 before rounding and 3.3 after; the result is always
     * rounded to one decimal, whatever step is passed.
     */
    public double getSeekBarValue(double voltageMin, double voltageStep, int seekBarProgress) {
        return Math.round((seekBarProgress * voltageStep + voltageMin)*10d)/10d;
    }

    public void setSeekBarProgress(SeekBar seekBar, double voltageMin, double voltageStep, double voltage) {
        // Device values are rounded up to the next step and clamped to [0, max]. For example, 3.25
        // V goes to progress 3 (3.3 V), and anything above the maximum sits at the end. The
        // quotient is first rounded to three decimals, so float noise (3.1 V giving
        // 1.0000000000000009 steps) does not round up to a step more.
        final int progress = Math.max(0, Math.min(seekBar.getMax(), (int) Math.ceil(Math.round((voltage - voltageMin) / voltageStep * 1000d) / 1000d)));
        seekBar.setProgress(progress);
    }

    private String formatResistance(Double resistance) {
        if (resistance == null) {
            return getString(R.string.sweet_spot_resistance_missing);
        } else {
            return getString(R.string.sweet_spot_resistance_ohm, resistance);
        }
    }

    /**
     * Used for the current, min and max labels; null shows the missing-voltage text.
     */
    private String formatVoltage(Double voltage) {
        if (voltage == null) {
            return getString(R.string.sweet_spot_voltage_missing);
        } else {
            return getString(R.string.sweet_spot_voltage_v, voltage);
        }
    }

    private void updateOkButtonState() {
        // allDataRead is tested first, so getMaximumVoltage is unboxed only when resistance is
        // known and it cannot return null. Resistance 1.8 gives a 3.5 V maximum, so a voltage of
        // 3.6 shows the invalid message and hides OK.
        final boolean allDataRead = mLastReadResistance != null && mLastReadVoltage != null;
        final boolean allDataValid = allDataRead
                && mLastReadVoltage >= VOLTAGE_MINIMUM
                && mLastReadVoltage <= getMaximumVoltage();

        if (allDataValid) {
            statusMessageView.setVisibility(View.GONE);
            buttonOk.setVisibility(View.VISIBLE);
        } else {
            if (allDataRead) {
                statusMessageView.setText(R.string.sweet_spot_invalid_data);
            } else {
                statusMessageView.setText(R.string.sweet_spot_fetching_data);
            }
            statusMessageView.setVisibility(View.VISIBLE);
            buttonOk.setVisibility(View.GONE);
        }
    }

    /**
     * Bands are closed at the top: up to 1.7 gives 3.3, up to 1.9 gives 3.5, up to 2.4 gives 3.8,
     * anything higher 4.0. For example, 2.0 falls in the third band and gives 3.8; null comes back
     * only when resistance is unknown.
     */
    private Double getMaximumVoltage() {
        if (mLastReadResistance == null) {
            return null;
        } else if (mLastReadResistance <= 1.7) {
            return 3.3;
        } else if (mLastReadResistance > 1.7 && mLastReadResistance <= 1.9) {
            return 3.5;
        } else if (mLastReadResistance > 1.9 && mLastReadResistance <= 2.4) {
            return 3.8;
        } else {
            return 4.0;
        }
    }

    private void registerBluetoothSettingsReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galroren.BLE.ACTION_BLUETOOTH_CONNECTED");
        intentFilter.addAction("com.galroren.BLE.ACTION_BLUETOOTH_DISCONNECTED");
        intentFilter.addAction("com.galroren.BLE.ACTION_DATA_RESISTANCE");
        intentFilter.addAction("com.galroren.BLE.ACTION_DATA_VOLTAGE");
        intentFilter.addAction("com.galroren.BLE.ACTION_DATA_VOLTAGE_SET");
        intentFilter.addAction("com.galroren.BLE.ACTION_DATA_USER_PREFERENCES");

        // RECEIVER_NOT_EXPORTED and this overload exist from API 33; the flag keeps broadcasts
        // from other apps out. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBluetoothSettingsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBluetoothSettingsReceiver, intentFilter);
        }
    }

    private void unregisterBluetoothSettingsReceiver() {
        getActivity().unregisterReceiver(mBluetoothSettingsReceiver);
    }

    /**
     * Clears shown values and reads data from device.
     */
    private void requestBluetoothData() {
        // Clearing first shows the fetching message and disables the slider until fresh data
        // arrives.
        mLastReadUserPreferences = null;
        showResistance(null);
        showVoltage(null);
        readBluetoothData();
    }

    /**
     * Reads data from device.
     */
    private void readBluetoothData() {
        final BluetoothService bluetoothService = BluetoothServiceSingleton.getInstance(getActivity()).getService();

        if (bluetoothService != null) {
            // Nothing is returned here; the fragment learns values only through the broadcasts its
            // receiver handles, and with no service the screen stays cleared.
            bluetoothService.getUserPreferences();
            bluetoothService.getResistance();
            bluetoothService.getVoltage();
        }
    }
}
