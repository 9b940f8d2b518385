/*
 * Shows a modal dialog with no title that asks how motivated the user is to quit, with the coach's
 * picture above a group of radio choices. Ignore just closes it. Send maps the position of the
 * chosen radio button to a QuitMotivationType and starts UpdateProfileTask, which writes the new
 * value into the stored account info in the background. The task closes the dialog whether the
 * write succeeds or fails. The dialog can't be cancelled with back or an outside tap, so the
 * ignore button and the finished task are the only ways it closes.
 */
package com.galroren.ui.utils.layout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.ProfileService;
import com.galroren.core.Registry;
import com.galroren.core.enums.CoachType;
import com.galroren.core.enums.QuitMotivationType;
import com.galroren.core.offline.messages.Message;
import com.galroren.core.offline.profile.AccountInfo;
import com.galroren.core.offline.profile.IProvideOfflineProfile;
import com.galroren.core.updaters.ProfileUpdater;
import com.galroren.core.utils.ProgressAsyncTask;
import com.galroren.utils.Formatter;

public class MotivationDialog extends Dialog {
    Context mContext;
    Message mMessage;

    private UpdateProfileTask mAsyncTask;

    @Bind(R.id.dialog_motivation_image)
    ImageView coachHead;

    @Bind(R.id.dialog_motivation_propositions)
    RadioGroup scale;

    public MotivationDialog(Context context) {
       super(context);

        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCancelable(false);
        setContentView(R.layout.layout_dialog_motivation);
        // Binding must come after setContentView, because the bound views are looked up in the
        // layout that call inflates.
        ButterKnife.bind(this);

        // coach icon
        CoachType coachType = ((IProvideOfflineProfile)Registry.iProvideOfflineProfile().get())
                .getUserProfile().getAccountInfo().getCoach();
        // Without a coach, the image keeps whatever the layout gives it.
        if(coachType != null) {
            coachHead.setImageDrawable(context.getResources().getDrawable(Formatter.formatCoachDrawableResId(coachType)));
        }
    }

    @OnClick(R.id.dialog_motivation_ignore)
    public void onIgnoreClicked() {
        // just dismiss
        dismiss();
    }

    @OnClick(R.id.dialog_motivation_ok)
    public void onSendClicked() {
        // With no radio button checked the id is -1 and nothing happens, so the dialog stays open.
        if(scale.getCheckedRadioButtonId() != -1) {
            int id= scale.getCheckedRadioButtonId();
            View radioButton = scale.findViewById(id);
            // The choice is read from the button's position among the group's children, not from
            // its view id.
            int radioId = scale.indexOfChild(radioButton);

            // Position 0 gives WANTS_INFORMATION and position 1 gives WANTS_TO_STOP_SMOKING. Any
            // later position keeps this default; for example, the third button at index 2 gives
            // DOES_NOT_WANT_TO_RELAPSE.
            QuitMotivationType quitMotivationType = QuitMotivationType.DOES_NOT_WANT_TO_RELAPSE;

            if (radioId == 0) {
                quitMotivationType = QuitMotivationType.WANTS_INFORMATION;
            }
            else if(radioId == 1) {
                quitMotivationType = QuitMotivationType.WANTS_TO_STOP_SMOKING;
            }

            mAsyncTask = new UpdateProfileTask(quitMotivationType);
            mAsyncTask.execute();
        }
    }

    private class UpdateProfileTask extends ProgressAsyncTask<Void, Void, Void> {

        private final QuitMotivationType mMotivation;

        public UpdateProfileTask(QuitMotivationType quitMotivationType) {
            super(MotivationDialog.this.mContext, R.string.sign_up_updating_account);

            mMotivation = quitMotivationType;
        }

        @Override
        protected Void safelyDoInBackground(Void... nothing) throws Exception {

            AccountInfo accountInfo = ProfileService.getUserProfile().getAccountInfo();
            ProfileUpdater.updateAccountInfo(accountInfo.changeQuitMotivation(mMotivation));

            return null;
        }

        @Override
        protected void onFailure(Exception e) {
            super.onFailure(e);

            mAsyncTask = null;
            MotivationDialog.this.dismiss();
        }

        @Override
        protected void onSuccess(Void v) {
            mAsyncTask = null;
            MotivationDialog.this.dismiss();
        }
    }
}
