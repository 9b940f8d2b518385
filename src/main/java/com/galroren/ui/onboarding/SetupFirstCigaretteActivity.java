/*
 * Onboarding step that asks when the first cigarette of the day is smoked. On next, the picker's
 * value is written into the smoking profile and the user moves to the pack price step with a
 * slide-left animation. Back presses are ignored, and each resume records a screen view.
 */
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
import com.galroren.ui.utils.layout.FirstCigaretteInDayPicker;

public class SetupFirstCigaretteActivity extends AppCompatActivity {

    @Bind(R.id.setup_number_picker)
    FirstCigaretteInDayPicker numberPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup_first_cigarette);

        ButterKnife.bind(this);
    }

    @OnClick(R.id.setup_button_next)
    public void onNextClicked() {
        // The current smoking profile is read on every click, and the result of
        // changeFirstCigaretteInDay is passed to ProfileUpdater. This runs on the main thread, and
        // navigation follows straight after, with nothing waiting on the update.
        final SmokingProfile smokingProfile = ProfileService.getUserProfile().getSmokingProfile();

        ProfileUpdater.updateSmokingProfile(smokingProfile.changeFirstCigaretteInDay(numberPicker.getFirstCigaretteInDay()));

        final Intent i = new Intent(this, SetupPackPriceActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Back is swallowed so the setup steps can only move forward.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenSmokingProfileFirstCigarette();
    }
}
