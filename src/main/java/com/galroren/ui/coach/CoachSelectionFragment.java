/*
 * Lets the user pick one of three coaches and saves the choice to the account info. The selection
 * starts from the profile's current coach and is held in mCoach. It is shown by making exactly one
 * of three check images visible. OK runs UpdateProfileTask, which writes the changed account info
 * in the background and closes the screen on success; Cancel closes the screen without saving. A
 * running task is cancelled when the fragment pauses.
 */
package com.galroren.ui.coach;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.ProfileService;
import com.galroren.core.enums.CoachType;
import com.galroren.core.offline.profile.AccountInfo;
import com.galroren.core.updaters.ProfileUpdater;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.ProgressAsyncTask;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.ui.fragments.IRequireActionBar;
import com.galroren.utils.ListenerFragment;

/**
 * Fragment that allows the user to choose a Coach.
 */
public class CoachSelectionFragment extends ListenerFragment<IHaveNavigationController> implements IRequireActionBar {


    @Bind(R.id.image_view_coach_medical_selected)
    ImageView mImageViewCoachMedicalSelected;
    @Bind(R.id.image_view_coach_relaxed_selected)
    ImageView mImageViewCoachRelaxedSelected;
    @Bind(R.id.image_view_coach_tough_selected)
    ImageView mImageViewCoachToughSelected;


    /**
     * The coach currently ticked on screen. setCoachType sets it from the profile in onCreateView
     * and again on each row tap, and onOkClick reads it.
     */
    private CoachType mCoach;
    /**
     * The running save task, or null; onPause resets it, and so do the task's own success and
     * failure callbacks.
     */
    private UpdateProfileTask mAsyncTask;


    /**
     * Create an instance of {@link CoachSelectionFragment}.
     *
     * @return the new instance of {@link CoachSelectionFragment}.
     */
    public static CoachSelectionFragment newInstance() {
        return new CoachSelectionFragment();
    }

    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_activity_coach_selection);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_coach_selection, container, false);
        ButterKnife.bind(this, rootView);

        AccountInfo accountInfo = ProfileService.getUserProfile().getAccountInfo();
        // Must come after bind, because setCoachType writes to the bound indicator images.
        setCoachType(accountInfo.getCoach());

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();

        if (mAsyncTask != null) {
            // cancel(true) also asks to interrupt the background thread if the save has started;
            // the next OK press builds a fresh task, so dropping the reference is enough.
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
    }

    @OnClick(R.id.linear_layout_coach_relaxed)
    void onCoachRelaxedSelected() {
        setCoachType(CoachType.RELAXED);
    }

    @OnClick(R.id.linear_layout_coach_medical)
    void onCoachMedicalSelected() {
        setCoachType(CoachType.MEDICAL);
    }

    @OnClick(R.id.linear_layout_coach_tough)
    void onCoachToughSelected() {
        setCoachType(CoachType.TOUGH);
    }

    /**
     * Example: MEDICAL shows only the medical check image and sets the other two to INVISIBLE
     * rather than GONE, so every row keeps its layout size.
     */
    private void setCoachType(CoachType coachType) {

        mCoach = coachType;
        mImageViewCoachRelaxedSelected.setVisibility(coachType == CoachType.RELAXED ? View.VISIBLE : View.INVISIBLE);
        mImageViewCoachMedicalSelected.setVisibility(coachType == CoachType.MEDICAL ? View.VISIBLE : View.INVISIBLE);
        mImageViewCoachToughSelected.setVisibility(coachType == CoachType.TOUGH ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.button_ok)
    void onOkClick() {

        // store data
        mAsyncTask = new UpdateProfileTask(mCoach);
        // The task copies mCoach when it is constructed, so tapping another coach while the save
        // runs doesn't change what is written.
        mAsyncTask.execute();
    }

    @OnClick(R.id.button_cancel)
    void onCancelClick() {
        // The stored coach stays unchanged; only the selection made on this screen is discarded.
        getListener().getNavigationController().hideCurrentScreen();
    }


    /**
     * Task for updating the {@link AccountInfo}.
     */
    private class UpdateProfileTask extends ProgressAsyncTask<Void, Void, Void> {

        /**
         * Snapshot of the chosen coach; inside this class it shadows the fragment's mCoach.
         */
        private final CoachType mCoach;

        public UpdateProfileTask(CoachType coach) {
            super(getActivity(), R.string.sign_up_updating_account);

            Check.Argument.isNotNull(coach, "coach");

            mCoach = coach;
        }

        @Override
        protected Void safelyDoInBackground(Void... params) throws Exception {

            // Reads the account info when the task runs and saves whatever changeCoach returns for
            // the snapshot coach.
            AccountInfo accountInfo = ProfileService.getUserProfile().getAccountInfo();

            ProfileUpdater.updateAccountInfo(accountInfo.changeCoach(mCoach));

            return null;
        }

        @Override
        protected void onFailure(Exception exception) {
            super.onFailure(exception);

            // On failure the screen stays open, so OK can be pressed again; the superclass handler
            // runs first.
            mAsyncTask = null;
        }

        @Override
        protected void onSuccess(Void result) {

            mAsyncTask = null;

            // The screen closes only after the write has succeeded.
            getListener().getNavigationController().hideCurrentScreen();
        }

    }
}
