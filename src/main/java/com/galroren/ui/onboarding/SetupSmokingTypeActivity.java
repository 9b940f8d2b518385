/*
 * Lets the user choose between cigarettes, e-cigarettes, both or watching, greeted by their avatar
 * and name. onCreate reads the stored profile, falling back to a new SmokingProfile when none
 * exists, and builds each label from resource strings. Every choice except watcher first writes
 * the two smoking flags through ProfileUpdater and then opens the next screen. Cigarettes and both
 * go to the frequency screen, and vaping goes to the liquid strength screen. Watcher goes to
 * SetupBecomeAWatcherActivity without touching the profile.
 */
package com.galroren.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pkmmte.view.CircularImageView;
import com.galroren.R;
import com.galroren.core.ProfileService;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.offline.profile.AccountInfo;
import com.galroren.core.offline.profile.SmokingProfile;
import com.galroren.core.offline.profile.UserProfile;
import com.galroren.core.updaters.ProfileUpdater;
import com.squareup.picasso.Picasso;

public class SetupSmokingTypeActivity extends Activity {

    @Bind(R.id.image_view_circle_avatar)
    CircularImageView imageViewCircleAvatar;

    @Bind(R.id.text_view_title)
    TextView textViewTitle;

    @Bind(R.id.text_view_setup_user_type_smoker)
    TextView smoker;

    @Bind(R.id.text_view_setup_user_type_vaper)
    TextView vaper;

    @Bind(R.id.text_view_setup_user_type_smoker_vaper)
    TextView smokerVaper;

    @Bind(R.id.text_view_watcher)
    TextView watcher;

    /**
     * Read once in onCreate and kept, so each choice applies its flags to this same profile
     * object.
     */
    SmokingProfile mSmokingProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_smoke_type);

        ButterKnife.bind(this);

        UserProfile userProfile = ProfileService.getUserProfile();
        AccountInfo accountInfo = userProfile.getAccountInfo();
        mSmokingProfile = userProfile.getSmokingProfile();
        // Without this fallback the click handlers would call change methods on null.
        if (mSmokingProfile == null) {
            mSmokingProfile = new SmokingProfile();
        }

        Picasso.with(this)
                .load(accountInfo.getAvatarUrl())
                .placeholder(R.drawable.avatar_placeholder)
                .into(imageViewCircleAvatar);

        // For a username u, the title is the greeting string, a space, u, a space and an
        // exclamation mark.
        textViewTitle.setText(getResources().getString(R.string.setup_smoke_type_hi) + " " + accountInfo.getUsername() + " !");

        // Each label is HTML built from resource strings, with the key words wrapped in a font tag
        // of one fixed color. Html.fromHtml turns this into styled text, so only those words
        // change color.
        smoker.setText(Html.fromHtml(getResources().getString(R.string.setup_user_type_smoker_prefix) + " <font color=\"#1b93d5\"> " + getResources().getString(R.string.setup_user_type_smoker) + "</font> " + getResources().getString(R.string.setup_smoke_type_cigarettes)));
        vaper.setText(Html.fromHtml(getResources().getString(R.string.setup_user_type_smoker_prefix) + " <font color=\"#1b93d5\"> " + getResources().getString(R.string.setup_smoke_type_vaper) + "</font> " + getResources().getString(R.string.setup_smoke_type_e_cigarettes)));
        smokerVaper.setText(Html.fromHtml(getResources().getString(R.string.setup_user_type_smoker_prefix) + " <font color=\"#1b93d5\"> " + getResources().getString(R.string.setup_user_type_smoker) + "</font> " + getResources().getString(R.string.setup_smoke_type_and) + " <font color=\"#1b93d5\"> " + getResources().getString(R.string.setup_smoke_type_vaper) + "</font>"));
        watcher.setText(Html.fromHtml(getResources().getString(R.string.setup_smoke_type_watcher_prefix) + " <font color=\"#1b93d5\"> " + getResources().getString(R.string.setup_user_type_watcher) + "</font>"));

    }

    @OnClick(R.id.layout_cigarettes)
    public void onSmokeClick() {
        // Cigarettes only sets cigarettes on and e-cigarettes off, then opens the frequency
        // screen.
        ProfileUpdater.updateSmokingProfile(mSmokingProfile.changeSmokesCigarette(true).changeSmokesECigarette(false));
        Intent i = new Intent(this, SetupSmokingFrequencyActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.layout_vape)
    public void onVapeClick() {
        // Vaping only skips the frequency screen and continues with the liquid strength screen.
        ProfileUpdater.updateSmokingProfile(mSmokingProfile.changeSmokesCigarette(false).changeSmokesECigarette(true));
        Intent i = new Intent(this, SetupLiquidStrengthActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.layout_smoke_and_vape)
    public void onSmokeAndVapeClick() {
        // Sets both flags and, like cigarettes only, goes to the frequency screen rather than to
        // liquid strength.
        ProfileUpdater.updateSmokingProfile(mSmokingProfile.changeSmokesECigarette(true).changeSmokesCigarette(true));
        Intent i = new Intent(this, SetupSmokingFrequencyActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.layout_watcher)
    public void onWatcherClick() {
        // Leaves the smoking profile unchanged.
        Intent i = new Intent(this, SetupBecomeAWatcherActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenSmokingProfileSelection();
    }

    /**
     * With no super call, the back button is ignored on this screen.
     */
    @Override
    public void onBackPressed() {
        //Do not allow back presses
    }
}
