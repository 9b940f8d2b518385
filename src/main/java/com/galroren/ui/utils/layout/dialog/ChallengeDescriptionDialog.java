/*
 * Builds a CommonDialog that describes one challenge and routes its two buttons to
 * challenge-specific listener callbacks. newInstance chooses the title, text, image and button
 * labels from the challenge's status, and for open challenges also from its type. onActionBClicked
 * repeats that same status and type decision at click time to pick which callback to fire. The two
 * switches have to stay in step: a type that gets its own button label in newInstance but no case
 * in onActionBClicked would show that label while firing the plain OK callback.
 */
package com.galroren.ui.utils.layout.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.enums.CoachType;
import com.galroren.core.offline.challenges.Challenge;
import com.galroren.utils.Formatter;

/**
 * Registers itself as CommonDialog's selection listener and turns the generic A/B clicks into
 * calls on mListener, which both handlers call without a null check, so a listener must be
 * supplied.
 */
public class ChallengeDescriptionDialog extends CommonDialog implements CommonDialog.OnCommonDialogSelectionListener {

    OnChallengeDescriptionDialogListener mListener;
    Challenge mChallenge;

    /**
     * Resolves every dialog argument before construction, because CommonDialog builds its whole
     * view inside its constructor. For example, a SUCCESS challenge gets the success title, its
     * description, the success image and Skip / New challenge buttons.
     */
    public static ChallengeDescriptionDialog newInstance(Context context, OnChallengeDescriptionDialogListener listener, Challenge challenge) {
        String title;
        String description;
        Drawable image = null;

        Integer stringResAActionButton = null;
        Integer stringResBActionButton;

        switch (challenge.getStatus()){
            case SUCCESS:
                title = context.getString(R.string.dialog_challenge_challenge_successful_title);
                description = challenge.getDescription();
                stringResAActionButton = R.string.dialog_action_button_skip;
                stringResBActionButton = R.string.dialog_action_button_new_challenge;
                image = context.getResources().getDrawable(R.drawable.challenge_success);
                break;
            case FAIL:
                title = context.getString(R.string.dialog_challenge_challenge_failed_title);
                description = challenge.getDescription();
                stringResAActionButton = R.string.dialog_action_button_skip;
                stringResBActionButton = R.string.dialog_action_button_new_challenge;
                image = context.getResources().getDrawable(R.drawable.challenge_fail);
                break;
            // Covers any status other than SUCCESS and FAIL: the title becomes the challenge's
            // display name and the image is the user's coach.
            default:
                title = challenge.getDisplayName();
                description = challenge.getDescription();
                CoachType coachType = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
                // With no coach set, the image stays null and CommonDialog hides its image view.
                if (coachType != null){
                    image = context.getResources().getDrawable(Formatter.formatCoachDrawableResId(coachType));
                }
                // Each type case here needs a matching case in onActionBClicked so the B label and
                // the callback agree.
                switch (challenge.getType()){
                    case DECREASE_CIG_TARGET_DURATION:
                    case SET_FIRST_CIG_TARGET_DURATION:
                        stringResAActionButton = R.string.dialog_action_button_skip;
                        stringResBActionButton = R.string.dialog_action_button_change_cig_target;
                        break;
                    case DECREASE_PUFF_TARGET_DURATION:
                    case SET_FIRST_PUFF_TARGET_DURATION:
                        stringResAActionButton = R.string.dialog_action_button_skip;
                        stringResBActionButton = R.string.dialog_action_button_change_puff_target;
                        break;
                    case ADD_WATCHER_DURATION:
                        stringResAActionButton = R.string.dialog_action_button_skip;
                        stringResBActionButton = R.string.dialog_action_button_add_a_watcher;
                        break;
                    case ALERT_CRAVING:
                        stringResAActionButton = R.string.dialog_action_button_skip;
                        stringResBActionButton = R.string.dialog_action_button_alert_watcher;
                        break;
                    case SET_FIRST_E_LIQUID_DURATION:
                        stringResAActionButton = R.string.dialog_action_button_skip;
                        stringResBActionButton = R.string.dialog_action_button_set_e_liquid;
                        break;
                    // The A label stays null for other types, so CommonDialog gives the A view no
                    // text and no click handler, and only the OK button acts.
                    default:
                        stringResBActionButton = R.string.dialog_action_button_ok;
                        break;
                }
                break;
        }

        // The B label goes into the parameter named leftActionButton and the A label into
        // rightActionButton. The constructor swaps them back before calling super, so CommonDialog
        // still receives A then B. Changing one of these two orders without the other would swap
        // the buttons.
        return new ChallengeDescriptionDialog(context,
                title,
                description,
                image,
                stringResBActionButton,
                stringResAActionButton,
                listener, challenge);
    }

    /**
     * The parameter names are the reverse of CommonDialog's A/B slots: leftActionButton reaches
     * CommonDialog as the B label and rightActionButton as the A label.
     */
    public ChallengeDescriptionDialog(Context context, String title, String description, Drawable drawable, Integer leftActionButton, Integer rightActionButton, OnChallengeDescriptionDialogListener listener, Challenge challenge) {
        super(context, title, description, drawable, rightActionButton, leftActionButton);
        // This runs after super() has already wired the buttons. That works because CommonDialog's
        // click handlers read the listener field when clicked, not when they are wired.
        setOnCommonDialogSelectionListener(this);
        mListener = listener;
        mChallenge = challenge;
    }

    @Override
    public void onActionAClicked() {
        mListener.onDialogChallengeSkipClicked();
    }

    @Override
    public void onActionBClicked() {
        // A finished challenge (FAIL or SUCCESS) always offers a new challenge, whatever its type.
        // The status is read again at click time rather than taken from what newInstance saw.
        if (mChallenge.getStatus() == ChallengeStatus.FAIL ||
                mChallenge.getStatus() == ChallengeStatus.SUCCESS){
            mListener.onDialogChallengeNewChallenge();
        } else {
            switch (mChallenge.getType()) {
                case DECREASE_CIG_TARGET_DURATION:
                case SET_FIRST_CIG_TARGET_DURATION:
                    mListener.onDialogChallengeChangeCigTargetClicked();
                    break;
                case DECREASE_PUFF_TARGET_DURATION:
                case SET_FIRST_PUFF_TARGET_DURATION:
                    mListener.onDialogChallengeChangePuffTargetClicked();
                    break;
                case ADD_WATCHER_DURATION:
                    mListener.onDialogChallengeAddAWatcherClicked();
                    break;
                case ALERT_CRAVING:
                    mListener.onDialogChallengeAlertAWatcherClicked();
                    break;
                case SET_FIRST_E_LIQUID_DURATION:
                    mListener.onDialogChallengeSetELiquidStrength();
                    break;
                default:
                    mListener.onDialogChallengeOkClicked();
                    break;
            }
        }
    }

    /**
     * Callbacks fired by the dialog; exactly one of them is called per button press, before the
     * dialog dismisses itself.
     */
    public interface OnChallengeDescriptionDialogListener {
        void onDialogChallengeChangeCigTargetClicked();
        void onDialogChallengeChangePuffTargetClicked();
        void onDialogChallengeAddAWatcherClicked();
        void onDialogChallengeAlertAWatcherClicked();
        void onDialogChallengeSetELiquidStrength();
        void onDialogChallengeSkipClicked();
        void onDialogChallengeOkClicked();
        void onDialogChallengeNewChallenge();
    }
}
