/*
 * Final onboarding step, where the user picks one of three coach types before entering the app.
 * Tapping a coach layout stores its CoachType in selectedCoach and shows only that coach's marker.
 * The start button then runs UpdateProfileTask, which writes the chosen coach into the account
 * info in the background and, on success, opens MainActivity as a fresh task. When the activity is
 * first created from a buy deep link, it also shows a purchase confirmation dialog and records the
 * purchase. Back presses are ignored, and leaving the foreground cancels a running task.
 */
package com.galroren.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galroren.R;
import com.galroren.core.ProfileService;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.enums.CoachType;
import com.galroren.core.offline.profile.AccountInfo;
import com.galroren.core.updaters.ProfileUpdater;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.ProgressAsyncTask;
import com.galroren.ui.DeepLinkActivity;
import com.galroren.ui.MainActivity;

public class SetupCoachActivity extends AppCompatActivity {

    @Bind(R.id.image_view_coach_relaxed_selected)
    ImageView imageViewCoachRelaxedSelected;

    @Bind(R.id.image_view_coach_medical_selected)
    ImageView imageViewCoachMedicalSelected;

    @Bind(R.id.image_view_coach_tough_selected)
    ImageView imageViewCoachToughSelected;

    @Bind(R.id.setup_button_next)
    Button buttonStart;

    /**
     * Holds the running profile update so onPause can cancel it. It is cleared again in onSuccess
     * and onFailure.
     */
    private UpdateProfileTask mAsyncTask;

    /**
     * Stays null until a coach layout is tapped. onStartClicked refuses to continue while it is
     * null, so the update task never receives a null coach from here.
     */
    private CoachType selectedCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup_coach);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The savedInstanceState check limits the dialog and the purchase tracking to the first
        // creation. Without it, a recreation such as a rotation would show the dialog and count
        // the purchase again.
        if (intent != null && savedInstanceState == null) {
            boolean returningFromBuyDeepLink =
                    intent.getBooleanExtra(DeepLinkActivity.RETURNING_FROM_BUY_DEEP_LINK, false);

            if (returningFromBuyDeepLink) {
                // confirm the purchase made through the deep link
                new MaterialDialog.Builder(this)
                        .title(R.string.main_activity_returning_from_buy_title)
                        .content(R.string.main_activity_returning_from_buy_content)
                        .positiveText(R.string.ok)
                        .positiveColorRes(R.color.color_primary)
                        .show();

                Analytics.trackPurchase();
            }
        }
    }

    @OnClick(R.id.linear_layout_coach_relaxed)
    public void onRelaxedSelected() {
        selectedCoach = CoachType.RELAXED;
        imageViewCoachRelaxedSelected.setVisibility(View.VISIBLE);
        imageViewCoachMedicalSelected.setVisibility(View.INVISIBLE);
        imageViewCoachToughSelected.setVisibility(View.INVISIBLE);
        // Turning the start button text white signals that a choice now exists. Nothing resets it,
        // because a selection can be switched between coaches but never cleared.
        buttonStart.setTextColor(getResources().getColor(R.color.white));
    }

    @OnClick(R.id.linear_layout_coach_medical)
    public void onMedicalSelected() {
        selectedCoach = CoachType.MEDICAL;
        imageViewCoachRelaxedSelected.setVisibility(View.INVISIBLE);
        imageViewCoachMedicalSelected.setVisibility(View.VISIBLE);
        imageViewCoachToughSelected.setVisibility(View.INVISIBLE);
        buttonStart.setTextColor(getResources().getColor(R.color.white));
    }

    @OnClick(R.id.linear_layout_coach_tough)
    public void onToughSelected() {
        selectedCoach = CoachType.TOUGH;
        imageViewCoachRelaxedSelected.setVisibility(View.INVISIBLE);
        imageViewCoachMedicalSelected.setVisibility(View.INVISIBLE);
        imageViewCoachToughSelected.setVisibility(View.VISIBLE);
        buttonStart.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * With no coach chosen, this only shows a toast and the user stays on the screen. Otherwise it
     * creates and starts a new task carrying the chosen coach.
     */
    @OnClick(R.id.setup_button_next)
    public void onStartClicked() {
        if (selectedCoach != null) {
            mAsyncTask = new UpdateProfileTask(selectedCoach);
            mAsyncTask.execute();
        } else {
            Toast.makeText(this, getString(R.string.toast_coach_selection_mandatory), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The task is cancelled with interruption whenever the activity pauses. The reference is
        // not cleared here.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
    }

    /**
     * Back is swallowed, so the user cannot step back into earlier setup screens from here.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenSmokingProfileCoach();
    }

    /**
     * Runs the account update under a progress indicator with the loading text passed to the
     * superclass. The constructor rejects a null coach through Check.Argument.
     */
    private class UpdateProfileTask extends ProgressAsyncTask<Void, Void, Void> {

        private final CoachType mCoach;

        public UpdateProfileTask(CoachType coach) {
            super(SetupCoachActivity.this, R.string.sign_up_loading_creating_account);
            Check.Argument.isNotNull(coach, "coach");

            mCoach = coach;
        }

        @Override
        protected Void safelyDoInBackground(Void... params) throws Exception {
            // Reads the current account info and passes the result of changeCoach on it to
            // ProfileUpdater. The work runs off the main thread inside safelyDoInBackground.
            final AccountInfo accountInfo = ProfileService.getUserProfile().getAccountInfo();

            ProfileUpdater.updateAccountInfo(accountInfo.changeCoach(mCoach));

            return null;
        }

        @Override
        protected void onFailure(Exception exception) {
            super.onFailure(exception);

            // Failure handling is left to the superclass; this only drops the reference to the
            // finished task.
            mAsyncTask = null;
        }

        @Override
        protected void onSuccess(Void result) {
            // The reference is cleared first, so a later onPause does not cancel a task that has
            // already finished.
            mAsyncTask = null;

            final Intent i = new Intent(SetupCoachActivity.this, MainActivity.class);

            // NEW_TASK together with CLEAR_TASK removes the onboarding activities from the back
            // stack, so pressing back in MainActivity does not return to setup.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(i);
        }
    }

}
