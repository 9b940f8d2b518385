package com.galroren.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.ProfileService;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.offline.profile.SmokingProfile;
import com.galroren.core.updaters.ProfileUpdater;
import com.galroren.ui.utils.layout.LiquidLastForPicker;

/**
 * Step reached from liquid strength, so only by e-cigarette users. It saves how long a refill of
 * liquid lasts and moves on to the last cigarette screen, which leads to device setup and then to
 * the coach.
 */
public class SetupRefillLiquidFrequencyActivity extends AppCompatActivity {

    @Bind(R.id.setup_number_picker)
    LiquidLastForPicker numberPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup_refill_liquid_frequency);

        ButterKnife.bind(this);
    }

    @OnClick(R.id.setup_button_next)
    public void onNextClicked() {
        // The smoking type step has stored the profile that is changed here.
        final SmokingProfile smokingProfile = ProfileService.getUserProfile().getSmokingProfile();

        ProfileUpdater.updateSmokingProfile(smokingProfile.changeLiquidLastFor(numberPicker.getLiquidLastFor()));

        final Intent i = new Intent(this, SetupLastCigaretteActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Back is ignored, so this step cannot be left backwards.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenSmokingProfileRefillFrequency();
    }
}
