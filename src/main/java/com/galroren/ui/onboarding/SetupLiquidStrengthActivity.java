/*
 * Onboarding step for e-cigarette users that records the liquid strength. On next, the picker
 * value is passed straight to ProfileUpdater.updateLiquidStrength, without reading the smoking
 * profile first, and the refill frequency step opens. Back presses are ignored, and each resume
 * records a screen view.
 */
package com.galroren.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.updaters.ProfileUpdater;
import com.galroren.ui.utils.layout.LiquidStrengthPicker;

public class SetupLiquidStrengthActivity extends AppCompatActivity {

    @Bind(R.id.setup_number_picker)
    LiquidStrengthPicker numberPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup_liquid_strength);

        ButterKnife.bind(this);
    }

    @OnClick(R.id.setup_button_next)
    public void onNextClicked() {
        // The value is saved before navigating, and nothing waits on the update before the next
        // screen opens.
        ProfileUpdater.updateLiquidStrength(numberPicker.getLiquidStrength());

        final Intent i = new Intent(this, SetupRefillLiquidFrequencyActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenSmokingProfileLiquid();
    }
}
