/*
 * Builds the over-target dialog on top of CommonDialog. newInstance loads the title, the text and
 * two button labels from resources. It also picks the coach's head picture, or the medical coach
 * image when no coach is set. The dialog registers itself as its own selection listener. Action A
 * only dismisses the dialog, while action B hands off to the caller's OnOverTargetDialogListener
 * and leaves closing to it.
 */
package com.galroren.ui.utils.layout.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.enums.CoachType;
import com.galroren.core.offline.profile.IProvideOfflineProfile;
import com.galroren.utils.Formatter;

public class OverTargetDialog extends CommonDialog implements CommonDialog.OnCommonDialogSelectionListener {

    public static interface OnOverTargetDialogListener {
        public void onOverTargetWatcherClicked();
    }

    OnOverTargetDialogListener mListener;

    public static OverTargetDialog newInstance(final Context context, final OnOverTargetDialogListener listener) {
        final String title = context.getString(R.string.dialog_over_target_title);
        final String description = context.getString(R.string.dialog_over_target_content);

        // action buttons
        final Integer stringResAActionButton = R.string.dialog_action_button_skip;
        final Integer stringResBActionButton = R.string.dialog_action_button_contact_a_watcher;

        // COACH
        CoachType coachType = ((IProvideOfflineProfile)Registry.iProvideOfflineProfile().get())
                .getUserProfile().getAccountInfo().getCoach();
        Drawable head = null;
        if(coachType != null) {
            head = context.getResources().getDrawable(Formatter.formatCoachDrawableResId(coachType));
        }
        else {
            head = context.getResources().getDrawable(R.drawable.image_coach_medical);
        }

        // The labels are passed with B first, and the constructor swaps them back, so CommonDialog
        // receives the skip label first and the contact-a-watcher label second.
        return new OverTargetDialog(context, title, description, head, stringResBActionButton, stringResAActionButton, listener);
    }

    public OverTargetDialog(Context context, String title, String description, Drawable head, Integer leftActionButton, Integer rightActionButton, OnOverTargetDialogListener listener) {
        super(context, title, description, head, rightActionButton, leftActionButton);
        setOnCommonDialogSelectionListener(this);

        mListener = listener;
    }

    @Override
    public void onActionAClicked() {
        this.dismiss();
    }

    @Override
    public void onActionBClicked() {
        // The dialog is not dismissed here, so the listener decides what happens next.
        mListener.onOverTargetWatcherClicked();
    }
}
