/*
 * Builds a CommonDialog that offers the tutorial and forwards the user's choice to an
 * OnTutorialAccessListener. The factory gathers the coach image from the offline profile and a
 * title formatted with the username, and the constructor passes them to CommonDialog with the no
 * and yes labels. The dialog registers itself as CommonDialog's selection listener. It translates
 * action A into refusal and action B into acceptance. With a null listener both actions do nothing
 * here.
 */
package com.galroren.ui.utils.layout.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.galroren.R;
import com.galroren.core.ProfileService;
import com.galroren.core.Registry;
import com.galroren.core.enums.CoachType;
import com.galroren.utils.Formatter;

/**
 * Proposes tutorial access to the user.
 */
public class TutorialAccessPropositionDialog extends CommonDialog
        implements CommonDialog.OnCommonDialogSelectionListener {

        /**
         * Receiver of the accept or refuse callback; it may be null.
         */
        OnTutorialAccessListener mListener;

        public static TutorialAccessPropositionDialog newInstance(final Context context, OnTutorialAccessListener listener  ) {

            // The coach comes from the registry's offline profile, while the username below comes
            // from ProfileService, so both sources must hold a profile.
            CoachType coach = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
            Drawable drawable = null;

            if (coach != null) {
                drawable = context.getResources().getDrawable(Formatter.formatCoachDrawableResId(coach));
            }

            // The title resource is used as a format pattern with the username as its only
            // argument.
            return new TutorialAccessPropositionDialog(
                    context,
                    String.format(context.getResources().getString(R.string.dialog_propose_tutorial_access_title), ProfileService.getUserProfile().getAccountInfo().getUsername()),
                    context.getResources().getString(R.string.dialog_propose_tutorial_access_description),
                    drawable,
                    listener);
        }

        public TutorialAccessPropositionDialog(Context context,
                                               String title, String description, Drawable icon, OnTutorialAccessListener listener) {
            // The no label is passed before the yes label, matching onActionAClicked as refusal
            // and onActionBClicked as acceptance.
            super(context, title, description, icon,
                    R.string.dialog_propose_tutorial_access_action_button_no,
                    R.string.dialog_propose_tutorial_access_action_button_yes);
            mListener = listener;
            // The dialog listens to itself. Replacing this listener later would stop mListener
            // from receiving callbacks.
            setOnCommonDialogSelectionListener(this);
        }


    @Override
    public void onActionAClicked() {
        // A null listener makes the refusal a no-op.
        if (mListener != null) {
            mListener.onRefuseTutorialAccess();
        }
    }

    @Override
    public void onActionBClicked() {
        if (mListener != null) {
            mListener.onAcceptTutorialAccess();
        }
    }

    /**
     * Implemented by callers to learn which of the two actions the user picked.
     */
    public interface OnTutorialAccessListener {
            void onAcceptTutorialAccess();
            void onRefuseTutorialAccess();
        }
}
