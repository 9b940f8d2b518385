/*
 * Collects the user's name, birth date, gender and avatar during onboarding, saves them, and then
 * moves on to the smoking type screen. onCreate binds the views, and initView fills them from the
 * stored account info. The date picker writes its choice back into the birth date field, and the
 * gender buttons keep the gender field in step with their backgrounds. Next runs validForm and, if
 * it passes, starts UpdateProfileTask with the entered values; success opens
 * SetupSmokingTypeActivity and closes this screen. An avatar-changed notification, held between
 * onResume and onPause, reloads the picture when it arrives.
 */
package com.galroren.ui.onboarding;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pkmmte.view.CircularImageView;
import com.galroren.R;
import com.galroren.core.ProfileService;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.enums.GenderType;
import com.galroren.core.enums.NotificationType;
import com.galroren.core.offline.profile.AccountInfo;
import com.galroren.core.sync.NotificationManager;
import com.galroren.core.updaters.ProfileUpdater;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.ProgressAsyncTask;
import com.galroren.ui.PhotoEnabledActivity;
import com.galroren.ui.profile.ChangePictureDialogFragment;
import com.galroren.ui.utils.layout.BirthDatePicker;
import com.galroren.utils.Formatter;
import com.galroren.utils.SwDateUtils;
import com.galroren.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class SetupProfileActivity extends PhotoEnabledActivity {

    @Bind(R.id.edit_text_user_name)
    EditText editTextUserName;

    @Bind(R.id.edit_text_birthdate)
    EditText editTextBirthDate;

    @Bind(R.id.setup_profile_gender_male_button)
    ImageButton male;

    @Bind(R.id.setup_profile_gender_female_button)
    ImageButton female;

    @Bind(R.id.image_view_circle_avatar)
    CircularImageView imageViewCircleAvatar;

    /**
     * Never null once initView has run, because both setGender methods assign it.
     * UpdateProfileTask rejects a null gender.
     */
    private GenderType gender;

    NotificationManager.RegisteredNotification mAvatarNotification = null;

    BirthDatePicker datePicker;
    /**
     * Ignores the year, month and day it is given and reads the chosen date back from datePicker,
     * so the field shows what getBirthDate returns. It then checks the age, which shows a toast
     * when isAgeAboveLimit fails.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            editTextBirthDate.setText(Formatter.formatDateOnly(datePicker.getBirthDate()));

            validBirthDate();

        }
    };
    /**
     * Holds the update in flight so onPause can cancel it. Both outcomes of the task reset it to
     * null.
     */
    private UpdateProfileTask mAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and binding must come before initView,
        // which writes to the bound fields.
        setContentView(R.layout.activity_setup_profile);

        ButterKnife.bind(this);

        Utils.setupHideKeyBoard(this, findViewById(R.id.rl_parent));

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and unregistered in onPause, so avatar reloads happen only
        // while the screen is in the foreground.
        mAvatarNotification = NotificationManager.registerNotificationReceiver(mAvatarListener, NotificationType.AVATAR_CHANGED);

        Analytics.trackScreenProfileCreation();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mAvatarNotification != null) {
            mAvatarNotification.unregister();
        }

        // Leaving the screen asks a pending update to cancel and drops the reference, so a later
        // Next press starts a new task.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
    }


    public void initView() {

        AccountInfo accountInfo = ProfileService.getUserProfile().getAccountInfo();
        editTextUserName.setText(accountInfo.getUsername());
        // Also runs at startup, so an account with an empty username shows the no-name toast as
        // soon as the screen opens.
        validNickName();
        editTextBirthDate.setText(Formatter.formatDateOnly(accountInfo.getBirthDate()));


        // Any value other than FEMALE, null included, selects male, so the form always starts with
        // exactly one gender button active.
        gender = accountInfo.getGender();
        if (gender == GenderType.FEMALE) {
            setGenderFemale();
        } else {
            setGenderMale();
        }

        // Created only after the fields are filled. validBirthDate treats a null picker as an
        // invalid date.
        datePicker = BirthDatePicker.newInstance(this, myDateListener);

        showAvatar(accountInfo);

    }

    private void setGenderMale() {
        gender = GenderType.MALE;
        male.setBackground(getResources().getDrawable(R.drawable.gender_picker_active_button));
        female.setBackground(getResources().getDrawable(R.drawable.gender_picker_inactive_button));
    }

    private void setGenderFemale() {
        gender = GenderType.FEMALE;
        female.setBackground(getResources().getDrawable(R.drawable.gender_picker_active_button));
        male.setBackground(getResources().getDrawable(R.drawable.gender_picker_inactive_button));
    }

    @OnClick(R.id.setup_profile_gender_male_button)
    public void onMaleClicked() {
        setGenderMale();
    }

    @OnClick(R.id.setup_profile_gender_female_button)
    public void onFemaleClicked() {
        setGenderFemale();
    }

    /**
     * Reloads the avatar when it has changed
     */
    private final NotificationManager.INotificationReceiver mAvatarListener = new NotificationManager.INotificationReceiver() {
        @Override
        public void onNotification(NotificationType type) {
            if (type == NotificationType.AVATAR_CHANGED) {
                showAvatar();
            }
        }
    };

    /**
     * The notification listener has no account info to pass, so the profile is read again from
     * ProfileService.
     */
    private void showAvatar() {
        showAvatar(ProfileService.getUserProfile().getAccountInfo());
    }

    /**
     * Show the avatar for the specified profile
     *
     * @param accountInfo Account info
     */
    private void showAvatar(AccountInfo accountInfo) {
        // Rejects a null account before Picasso is called. The placeholder is shown until the
        // image at the avatar URL loads into the circular view.
        Check.Argument.isNotNull(accountInfo, "accountInfo");

        Picasso.with(this)
                .load(accountInfo.getAvatarUrl())
                .placeholder(R.drawable.avatar_placeholder)
                .into(imageViewCircleAvatar);
    }

    @OnClick(R.id.image_view_circle_avatar)
    public void onAvatarClick() {
        changeUserPicture();
    }

    @OnClick(R.id.text_view_add_photo)
    public void onChangePictureClick() {
        changeUserPicture();
    }

    /**
     * The avatar image and the add photo text both lead here, so either tap opens the same dialog.
     */
    private void changeUserPicture() {
        ChangePictureDialogFragment dialog = ChangePictureDialogFragment.newInstance();
        dialog.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.setup_profile_next_button)
    public void onNextClicked() {
        // The submitted date comes from datePicker, not from the text field. The username is taken
        // exactly as typed.
        if (validForm()) {
            mAsyncTask = new UpdateProfileTask(
                    editTextUserName.getText().toString(),
                    datePicker.getBirthDate(),
                    gender);

            mAsyncTask.execute();
        }
    }

    @OnClick(R.id.edit_text_birthdate)
    public void onBirthdateClicked(View view) {
        datePicker.show();
    }


    /**
     * check if the birthdate is in the valid range (age above the limit)
     *
     * @return false or true
     */
    public boolean validBirthDate() {
        boolean isValid = true;
        // A null picker counts as invalid, so no date is ever read from a missing picker.
        if (datePicker == null || !SwDateUtils.isAgeAboveLimit(datePicker.getBirthDate())) {
            Toast.makeText(this, R.string.toast_legal_age, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        return isValid;
    }

    /**
     * check if we have a valid username
     *
     * @return false or true
     */
    public boolean validNickName() {
        boolean isValid = true;
        // Only an empty name fails. A name of a single space has length 1 and passes.
        if (editTextUserName.getText().toString().length() <= 0) {
            Toast.makeText(this, R.string.toast_no_user_name_selected, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        return isValid;
    }

    /**
     * Validate that the form is correct
     *
     * @return true if the data are correct for registration
     */
    public boolean validForm() {
        boolean isValid = true;

        // Both checks run even when the first fails, so an under-age date and an empty name each
        // show their own toast.
        if (!validBirthDate()) {
            isValid = false;
        }
        if (!validNickName()) {
            isValid = false;
        }


        return isValid;
    }


    /**
     * Asynchronous task to update the user informations
     */
    private class UpdateProfileTask extends ProgressAsyncTask<Void, Void, Void> {

        private final String mUsername;
        private final Date mDOB;
        private final GenderType mGender;

        public UpdateProfileTask(String username, Date dob, GenderType gender) {
            // Hands the activity and the updating message to ProgressAsyncTask. The three checks
            // below reject null values before any field is set.
            super(SetupProfileActivity.this, R.string.sign_up_updating_account);

            // Checks inputs
            Check.Argument.isNotNull(username, "username");
            Check.Argument.isNotNull(dob, "dob");
            Check.Argument.isNotNull(gender, "gender");

            mUsername = username;
            mDOB = dob;
            mGender = gender;
        }

        @Override
        protected Void safelyDoInBackground(Void... params) throws Exception {
            // Reads the current account info when the task runs, applies the three changes in a
            // chain, and passes the result to ProfileUpdater.
            AccountInfo accountInfo = ProfileService.getUserProfile().getAccountInfo();
            ProfileUpdater.updateAccountInfo(accountInfo
                    .changeUsername(mUsername)
                    .changeBirthDate(mDOB)
                    .changeGender(mGender)
            );
            return null;
        }

        @Override
        protected void onFailure(Exception exception) {
            // Clears the reference after the base handling, so the user stays on this screen and a
            // later Next press can start a fresh task.
            super.onFailure(exception);
            mAsyncTask = null;
        }


        @Override
        protected void onSuccess(Void result) {
            // Continue with the smoking type setup.
            Intent dashboardIntent = new Intent(SetupProfileActivity.this, SetupSmokingTypeActivity.class);
            startActivity(dashboardIntent);
            // finish closes the profile form, so it is not left beneath the smoking type screen.
            finish();
            mAsyncTask = null;
        }
    }
}
