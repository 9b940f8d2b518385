/*
 * Onboarding step that records how many days have passed since the last cigarette. On next, it
 * stores the picker value in the smoking profile and opens SetupDeviceActivity for a result. When
 * control comes back from that activity, it moves on to coach selection. Back presses keep their
 * default behaviour here, unlike the sibling steps that swallow them.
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
import com.galroren.ui.deviceSettings.SetupDeviceActivity;
import com.galroren.ui.utils.layout.DaysSinceLastCigarettePicker;

public class SetupLastCigaretteActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult. onActivityResult never compares it with the
     * incoming code.
     */
    private static final int SETUP_DEVICE_COD = 1;

    @Bind(R.id.setup_number_picker)
    DaysSinceLastCigarettePicker numberPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup_last_cigarette);

        ButterKnife.bind(this);
    }

    @OnClick(R.id.setup_button_next)
    public void onNextClicked() {
        final SmokingProfile smokingProfile = ProfileService.getUserProfile().getSmokingProfile();

        // Reads the current smoking profile and passes the result of changeDaysSinceLastCigarette
        // on it to ProfileUpdater. This happens before the device setup screen opens.
        ProfileUpdater.updateSmokingProfile(smokingProfile.changeDaysSinceLastCigarette(numberPicker.getDaysSinceLastCigarette()));

        final Intent i = new Intent(this, SetupDeviceActivity.class);
        startActivityForResult(i, SETUP_DEVICE_COD);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Neither requestCode nor resultCode is checked, so any return from device setup,
        // including a cancelled one, leads to SetupCoachActivity.
        final Intent i = new Intent(this, SetupCoachActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenSmokingProfileLastCigarette();
    }
}
