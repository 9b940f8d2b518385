/*
 * Asks how many cigarettes a day the user smokes, stores that count in the smoking profile, and
 * moves on to the first cigarette screen. The picker is bound in onCreate and read only when next
 * is pressed.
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
import com.galroren.ui.utils.layout.CigarettesPerDayPicker;

public class SetupSmokingFrequencyActivity extends AppCompatActivity {


    @Bind(R.id.setup_number_picker)
    CigarettesPerDayPicker numberPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_smoking_frequence);

        ButterKnife.bind(this);

    }

    @OnClick(R.id.setup_button_next)
    public void onNextClicked() {

        SmokingProfile smokingProfile = ProfileService.getUserProfile().getSmokingProfile();
        // The count is written through ProfileUpdater before navigating, so the update is issued
        // before the next screen starts.
        ProfileUpdater.updateSmokingProfile(smokingProfile.changeCigarettesPerDay(numberPicker.getCigarettesPerDay()));

        Intent i = new Intent(this, SetupFirstCigaretteActivity.class);
        // This screen is not finished, so it stays beneath the first cigarette screen.
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Overriding without calling super makes the back button do nothing here.
     */
    @Override
    public void onBackPressed() {
        //Do not allow back presses
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenSmokingProfileNumberOfCigarettes();
    }

}
