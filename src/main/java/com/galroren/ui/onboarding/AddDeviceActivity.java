/*
 * Hosts the add-device step of onboarding. onCreate titles the screen, binds the buy button and
 * inserts the add-device fragment. That fragment reports back through the listener callbacks,
 * which close the activity with an OK or cancelled result. The buy button opens checkout tagged
 * with its origin, and each resume records a screen view.
 */
package com.galroren.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.analytics.Analytics;
import com.galroren.ui.buy.BuyActivity;
import com.galroren.ui.deviceSettings.AddDeviceFragment;

public class AddDeviceActivity extends AppCompatActivity implements AddDeviceFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_activity_add_device);
        }

        setContentView(R.layout.activity_add_device);
        ButterKnife.bind(this);

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_add_device_container, AddDeviceFragment.newInstance(), null)
                .commit();
        }
    }

    @Override
    public void onDeviceAdded() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDeviceAddCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenSmokingProfileDevice();
    }

    @OnClick(R.id.activity_setup_device_buy_button)
    public void buy() {
        Analytics.trackStartCheckoutEvent("Setup Device");

        // Both extras tell the checkout screen where the purchase began, so it can attribute the
        // visit.
        Intent buyIntent = new Intent(this, BuyActivity.class);
        buyIntent.putExtra("BUY_ORIGIN", "Setup Device");
        buyIntent.putExtra("DEEP_LINK_ACTIVITY_TRACKER", "onboarding_coach");
        startActivity(buyIntent);
    }
}
