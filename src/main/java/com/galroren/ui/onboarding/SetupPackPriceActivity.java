/*
 * Onboarding step that records the price of a pack. The price comes from the picker, and the
 * currency comes from the device's default locale. Afterwards the flow branches: e-cigarette users
 * go on to liquid strength, and everyone else goes straight to coach selection. Back presses are
 * ignored, and each resume records a screen view.
 */
package com.galroren.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.ProfileService;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.offline.Money;
import com.galroren.core.offline.profile.SmokingProfile;
import com.galroren.core.updaters.ProfileUpdater;
import com.galroren.ui.utils.layout.CigarettePricePicker;

import java.util.Currency;
import java.util.Locale;

public class SetupPackPriceActivity extends AppCompatActivity {

    @Bind(R.id.setup_number_picker)
    CigarettePricePicker numberPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup_pack_price);

        ButterKnife.bind(this);
    }

    @OnClick(R.id.setup_button_next)
    public void onNextClick(View view) {
        final SmokingProfile smokingProfile = ProfileService.getUserProfile().getSmokingProfile();

        Currency currency;

        try {
            // Currency.getInstance(Locale) throws IllegalArgumentException when the locale's
            // country is not a supported ISO country, for example a locale with a language but no
            // country. The catch maps that case to EUR.
            currency = Currency.getInstance(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            // Fallback is Euro.
            currency = Currency.getInstance("EUR");
        }

        // Money is built from the raw picker value and the currency's ISO 4217 code, which
        // Currency.toString returns, for example 5 with "EUR".
        ProfileUpdater.updateSmokingProfile(smokingProfile.changeCigarettesPrice(new Money(numberPicker.getValue(), currency.toString())));

        final Intent i;

        // The branch is decided on the smoking profile read at the start of this method, before
        // the price change was saved.
        if (smokingProfile.smokesECigarette()) {
            i = new Intent(this, SetupLiquidStrengthActivity.class);
        } else {
            i = new Intent(this, SetupCoachActivity.class);
        }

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

        Analytics.trackScreenSmokingProfileCost();
    }
}
