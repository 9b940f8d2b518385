/*
 * Onboarding step that connects a device. Connect makes sure Bluetooth is on, asking the system
 * when needed, and then opens AddDeviceActivity for a result. The activity finishes with RESULT_OK
 * only when AddDeviceActivity returns OK, and with RESULT_CANCELED when skipped. Both results
 * carry the activity's own starting intent, and buy starts checkout without finishing.
 */
package com.galroren.ui.deviceSettings;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.analytics.Analytics;
import com.galroren.ui.buy.BuyActivity;
import com.galroren.ui.onboarding.AddDeviceActivity;

public class SetupDeviceActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult uses to tell the Bluetooth prompt apart from the
     * add-device step.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_CONNECTION = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup_device);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.setup_button_connect)
    public void onConnectClicked() {
        // When Bluetooth is off, the add-device step waits for the result of the system prompt in
        // onActivityResult.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            startAddDeviceActivity();
        }
    }

    @OnClick(R.id.button_skip)
    public void onShipClicked() {
        returnCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: the enable prompt returns OK, so AddDeviceActivity starts; it returns OK, so
        // this activity finishes with OK. If AddDeviceActivity returns anything else, the user
        // stays on this screen.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
            // Bluetooth was not enabled: stay on this screen
        } else if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            startAddDeviceActivity();
        } else if (requestCode == REQUEST_CONNECTION && resultCode == RESULT_OK) {
            returnOk();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startAddDeviceActivity() {
        Intent i = new Intent(this, AddDeviceActivity.class);
        startActivityForResult(i, REQUEST_CONNECTION);
        // Called right after startActivityForResult so the slide animations replace the default
        // transition for that launch.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void returnCancel() {
        Intent intent = getIntent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void returnOk() {
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.activity_setup_device_buy_button)
    public void buy() {
        // Uses the "Setup Device" origin and the onboarding_coach tracker, which set it apart from
        // the checkout started on the device settings screen.
        Analytics.trackStartCheckoutEvent("Setup Device");
        Intent intent = new Intent(this, BuyActivity.class);
        intent.putExtra("BUY_ORIGIN", "Setup Device");
        intent.putExtra("DEEP_LINK_ACTIVITY_TRACKER", "onboarding_coach");
        startActivity(intent);
    }

}
