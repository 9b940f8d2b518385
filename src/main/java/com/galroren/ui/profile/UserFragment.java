/*
 * Shows the stored user profile and lets the user edit it before saving. onCreateView inflates the
 * layout, binds the views, and has initializeData copy values from ProfileService's UserProfile
 * into private fields and text views. Tapping a row opens a picker or input dialog, and its
 * positive action updates the matching field and label; nothing is persisted until
 * saveModifications runs from the save menu item or the app-bar FAB. saveModifications writes the
 * smoking profile and liquid strength directly, then starts UpdateProfileTask to write account
 * info in the background, and navigates back on success. The save item's visibility follows
 * app-bar state reported through the listener that newInstance registers and onDestroy removes.
 */
package com.galroren.ui.profile;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.ProfileService;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.enums.CigarettesPerDay;
import com.galroren.core.enums.FirstCigaretteInDay;
import com.galroren.core.enums.GenderType;
import com.galroren.core.enums.LiquidLastFor;
import com.galroren.core.offline.Money;
import com.galroren.core.offline.profile.AccountInfo;
import com.galroren.core.offline.profile.SmokingProfile;
import com.galroren.core.offline.profile.UserProfile;
import com.galroren.core.updaters.ProfileUpdater;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.ProgressAsyncTask;
import com.galroren.ui.ICanConsumeBackPressed;
import com.galroren.ui.MainActivity;
import com.galroren.ui.fragments.IRequireActionBar;
import com.galroren.ui.utils.layout.BirthDatePicker;
import com.galroren.ui.utils.layout.CigarettePricePicker;
import com.galroren.ui.utils.layout.CigarettesPerDayPicker;
import com.galroren.ui.utils.layout.FirstCigaretteInDayPicker;
import com.galroren.ui.utils.layout.LiquidLastForPicker;
import com.galroren.ui.utils.layout.LiquidStrengthPicker;
import com.galroren.utils.Formatter;
import com.galroren.utils.Utils;

import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.parceler.apache.commons.lang.WordUtils;

public class UserFragment extends Fragment implements IRequireActionBar, ICanConsumeBackPressed,MainActivity.IAppBarInteractionListener {
    @Bind(R.id.user_profile_money_saved_text_view)
    TextView textViewMoneySaved;
    @Bind(R.id.user_profile_email_text_view)
    TextView textViewEmail;
    @Bind(R.id.user_profile_gender_text_view)
    TextView textViewGender;
    @Bind(R.id.user_profile_date_of_birth_text_view)
    TextView textViewBirthDate;
    @Bind(R.id.user_profile_sign_up_date_text_view)
    TextView textViewSignUpDate;
    @Bind(R.id.user_profile_points_subtitle_text_view)
    TextView textViewPointsSubtitle;
    @Bind(R.id.user_profile_points_text_view)
    TextView textViewPoints;
    @Bind(R.id.user_profile_last_cigarette_smoked_text_view)
    TextView textViewLastSmokeValue;
    @Bind(R.id.user_profile_money_saved_subtitle_text_view)
    TextView textViewMoneySavedSubtitle;
    @Bind(R.id.user_profile_number_of_cigarettes)
    TextView textViewCigaretteCount;
    @Bind(R.id.user_profile_price_pack)
    TextView textViewPackPrice;
    @Bind(R.id.user_profile_first_cigarette_in_day)
    TextView textViewFirstCigarette;
    @Bind(R.id.user_profile_refill_frequency)
    TextView textViewRefillFrequency;
    @Bind(R.id.user_profile_liquid_strength)
    TextView textViewLiquidStrength;
    /**
     * The birth date picker is created in initializeData only when a stored profile exists, and it
     * is read back by myDateListener.
     */
    BirthDatePicker birthdatePicker;
    /**
     * This is the first item of menu_user_profile. It stays null until onCreateOptionsMenu runs,
     * which is why every app-bar callback checks it before use.
     */
    private MenuItem mMenuItem;
    /**
     * The fields from birthDate through packPrice hold the pending edits. They start from the
     * stored profile and are changed by the dialogs, and saveModifications is what writes them
     * out.
     */
    private Date birthDate;
    private GenderType gender;
    private String email;
    private Date lastCigarette;
    private Money moneySaved;
    private CigarettesPerDay cigarettesPerDay;
    private FirstCigaretteInDay firstCigaretteInDay;
    private LiquidLastFor liquidLastFor;
    private Float liquidStrength;
    private Money packPrice;
    /**
     * This holds the most recent save task. onPause cancels it, and the task clears it itself when
     * it finishes with success or failure.
     */
    private UpdateProfileTask mAsyncTask;

    /**
     * The year, month and day arguments are ignored. The date is read back from birthdatePicker,
     * so the label and birthDate always show the picker's own value.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            textViewBirthDate.setText(Formatter.formatBirthDate(birthdatePicker.getBirthDate()));
            birthDate = birthdatePicker.getBirthDate();
        }
    };

    public UserFragment() {
    }

    /**
     * Create the fragment through this method so the app-bar listener is registered; onDestroy
     * later removes it from the same MainActivity.
     */
    public static UserFragment newInstance(MainActivity mainActivity) {
        UserFragment userFragment = new UserFragment();
        mainActivity.setAppBarListener(userFragment);
        return userFragment;
    }

    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_username);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false argument leaves attaching the view to the container to the fragment framework.
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        Utils.setupHideKeyBoard(getActivity(), view.findViewById(R.id.rl_parent));
        // Binding must come before initializeData, because initializeData writes to the bound text
        // views and would find them null otherwise.
        ButterKnife.bind(this, view);
        initializeData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenProfile();
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) interrupts a save that is still running when the screen pauses. The field
        // itself is left set here.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
    }

    public void initializeData() {
        // When there is no stored profile, nothing is filled in, every pending-edit field stays
        // null, and birthdatePicker is not created.
        final UserProfile userProfile = ProfileService.getUserProfile();
        if (userProfile != null) {
            lastCigarette = userProfile.getLastCigarette();
            moneySaved = userProfile.getMoneySaved();
            int points = userProfile.getTotalPoints();
            // The smoking profile is optional. When it is missing, its four fields stay null and
            // the Formatter calls below receive null.
            if (userProfile.getSmokingProfile() != null) {
                cigarettesPerDay = userProfile.getSmokingProfile().getCigarettesPerDay();
                firstCigaretteInDay = userProfile.getSmokingProfile().getFirstCigaretteInDay();
                packPrice = userProfile.getSmokingProfile().getCigarettesPrice();
                liquidLastFor = userProfile.getSmokingProfile().getLiquidLastFor();
            }
            // Liquid strength is read from the user profile itself rather than the smoking
            // profile, and saveModifications stores it through its own updater call.
            liquidStrength = userProfile.getLiquidStrength();
            Date registrationDate = userProfile.getSignUpDate();
            birthDate = userProfile.getAccountInfo().getBirthDate();
            gender = userProfile.getAccountInfo().getGender();
            email = userProfile.getAccountInfo().getEmail();

            textViewGender.setText(Formatter.formatGender(gender));
            textViewSignUpDate.setText(WordUtils.capitalize(Formatter.formatSignUpDate(registrationDate)));
            textViewBirthDate.setText(Formatter.formatBirthDate(birthDate));
            // The picker is built with myDateListener and seeded with the stored birth date, so it
            // opens on that value.
            birthdatePicker = BirthDatePicker.newInstance(getActivity(), myDateListener);
            birthdatePicker.setPickerDate(birthDate);
            // A total of zero uses dedicated strings. Any other total picks a plural form by count
            // and passes the count as the format argument, so 1 and 5 can select different forms
            // depending on the locale's plural rules.
            if (points == 0) {
                textViewPoints.setText(getResources().getString(R.string.user_profile_points_title_zero));
                textViewPointsSubtitle.setText(getResources().getString(R.string.user_profile_points_subtitle_zero));
            } else {
                textViewPoints.setText(getResources().getQuantityString(R.plurals.user_profile_points_title, userProfile.getTotalPoints(), userProfile.getTotalPoints()));
                textViewPointsSubtitle.setText(getResources().getQuantityString(R.plurals.user_profile_points_subtitle, userProfile.getTotalPoints(), userProfile.getTotalPoints()));
            }
            // A negative saving is shown as zero. For example, an amount of -3.5 shows "0"
            // followed by the currency symbol and the zero subtitle. An amount of exactly 0 takes
            // the else branch and goes through formatMoney.
            if (moneySaved.getAmount() < 0) {
                textViewMoneySaved.setText("0 " + Currency.getInstance(moneySaved.getCurrency()).getSymbol());
                textViewMoneySavedSubtitle.setText(getString(R.string.user_profile_earned_money_subtitle_zero));
            } else {
                textViewMoneySaved.setText(Formatter.formatMoney(moneySaved));
                textViewMoneySavedSubtitle.setText(getString(R.string.user_profile_earned_money_subtitle_other));
            }

            textViewLastSmokeValue.setText(Formatter.formatLastCigaretteDate(getActivity(), lastCigarette));
            textViewEmail.setText(email);

            textViewCigaretteCount.setText(Formatter.formatReadableCigarettesPerDay(getActivity(), cigarettesPerDay));
            textViewRefillFrequency.setText(Formatter.formatReadableLiquidLastFor(getActivity(), liquidLastFor));
            textViewFirstCigarette.setText(Formatter.formatReadableFirstCigaretteInDay(getActivity(), firstCigaretteInDay));
            textViewLiquidStrength.setText(Formatter.formatReadableLiquidStrength(getActivity(), liquidStrength));
            // The pack price label is filled only when a price is stored. The int cast truncates
            // the amount, so 7.9 is shown as 7.
            if (packPrice != null) {
                textViewPackPrice.setText(getString(R.string.profile_pack_price_readable, (int) packPrice.getAmount(), Currency.getInstance(packPrice.getCurrency()).getSymbol()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Without this call, onCreateOptionsMenu would not be invoked and mMenuItem would stay
        // null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The save item is taken as index 0 of menu_user_profile, which the app-bar callbacks then
        // show or hide.
        getActivity().getMenuInflater().inflate(R.menu.menu_user_profile, menu);
        mMenuItem = menu.getItem(0);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @OnClick(R.id.user_profile_date_of_birth_layout)
    public void onBirthdateClicked() {
        // The result does not come back here. It arrives through myDateListener once the user
        // picks a date.
        birthdatePicker.show();
    }

    /**
     * The save item is visible only when the app bar is fully collapsed. It is hidden while the
     * bar is extended or collapsing at any percentage.
     */
    @Override
    public void onAppBarExtended() {
        if(mMenuItem != null){
            mMenuItem.setVisible(false);
        }
    }

    @Override
    public void onAppBarCollapsed() {
        if(mMenuItem != null){
            mMenuItem.setVisible(true);
        }
    }

    @Override
    public void onAppBarCollapsing(int percentage) {
        if(mMenuItem != null){
            mMenuItem.setVisible(false);
        }
    }

    /**
     * The FAB and the save menu item lead to the same saveModifications path.
     */
    @Override
    public void onFabClicked() {
        saveModifications();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // True is returned only for the save item; false for any other item lets normal menu
        // handling continue.
        boolean retValue = false;
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_user_profile_save:
                saveModifications();
                retValue = true;
                break;
        }
        return retValue;
    }

    /**
     * The listener is removed before super.onDestroy. The cast requires the host activity to be a
     * MainActivity.
     */
    @Override
    public void onDestroy() {
        ((MainActivity)getActivity()).removeAppBarListener(this);
        super.onDestroy();
    }

    @OnClick(R.id.user_profile_email_title_layout)
    public void OnEmailAddressClick() {
        // The dialog is prefilled with the current pending email, and the false argument disallows
        // empty input.
        new MaterialDialog.Builder(getActivity()).title(R.string.user_profile_change_email_address)
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .positiveColor(getResources().getColor(R.color.color_primary))
                .input(getString(R.string.login_hint_email), email, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Invalid input leaves email unchanged and shows a toast. Valid input
                        // updates only the field and the label until a save runs.
                        if (Utils.isValidEmail(input.toString())) {
                            email = input.toString();
                            textViewEmail.setText(email);
                        } else {
                            Toast.makeText(getActivity(), R.string.invalid_email_format, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    @OnClick(R.id.user_profile_gender_layout)
    public void onGenderEditClicked() {
        // The OK action only refreshes the label from gender. The field itself is set immediately
        // by the button listeners below, not here.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(R.layout.layout_user_profile_gender_picker_dialog, false).title(R.string.user_profile_change_gender).positiveText(R.string.ok).positiveColor(getResources().getColor(R.color.color_primary)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                textViewGender.setText(Formatter.formatGender(gender));
            }
        }).show();
        // The custom view is fetched after show(), so the buttons exist by the time their
        // listeners are wired.
        View view = dialog.getCustomView();
        final ImageButton female = (ImageButton)view.findViewById(R.id.user_profile_gender_female_button);
        final ImageButton male = (ImageButton)view.findViewById(R.id.user_profile_gender_male_button);
        // Any value other than MALE, including null, highlights the female button first.
        if(gender == GenderType.MALE){
            male.setBackground(getResources().getDrawable(R.drawable.gender_picker_active_button));
            female.setBackground(getResources().getDrawable(R.drawable.gender_picker_inactive_button));
        }else{
            female.setBackground(getResources().getDrawable(R.drawable.gender_picker_active_button));
            male.setBackground(getResources().getDrawable(R.drawable.gender_picker_inactive_button));
        }
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = GenderType.FEMALE;
                female.setBackground(getResources().getDrawable(R.drawable.gender_picker_active_button));
                male.setBackground(getResources().getDrawable(R.drawable.gender_picker_inactive_button));
            }
        });
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = GenderType.MALE;
                male.setBackground(getResources().getDrawable(R.drawable.gender_picker_active_button));
                female.setBackground(getResources().getDrawable(R.drawable.gender_picker_inactive_button));
            }
        });
    }

    @OnClick(R.id.user_profile_number_of_cigarettes_linear_layout)
    public void onSmokingProfileNumberOfCigaretteClick() {
        new MaterialDialog.Builder(getActivity()).title(R.string.setup_smoking_frequency_how_much).customView(R.layout.layout_dialog_change_smoking_profile_number_of_cigarettes, false).positiveText(R.string.ok).positiveColor(getResources().getColor(R.color.color_primary)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The picker is read from the dialog's custom view when OK is pressed, and its
                // value becomes the pending cigarettes-per-day edit.
                CigarettesPerDayPicker picker = (CigarettesPerDayPicker) dialog.getCustomView().findViewById(R.id.user_profile_number_of_cigarettes_a_day_picker);
                cigarettesPerDay = picker.getCigarettesPerDay();
                textViewCigaretteCount.setText(Formatter.formatReadableCigarettesPerDay(getActivity(), picker.getCigarettesPerDay()));
            }
        }).show();
    }

    @OnClick(R.id.user_profile_first_cigarette_in_day_linear_layout)
    public void onSmokingProfileFirstCigaretteInDayClick() {
        new MaterialDialog.Builder(getActivity()).title(R.string.setup_first_cigarette).customView(R.layout.layout_dialog_change_smoking_profile_first_cigarette_in_day, false).positiveText(R.string.ok).positiveColor(getResources().getColor(R.color.color_primary)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                FirstCigaretteInDayPicker picker = (FirstCigaretteInDayPicker) dialog.getCustomView().findViewById(R.id.user_profile_first_cigarette_in_day_picker);
                firstCigaretteInDay = picker.getFirstCigaretteInDay();
                textViewFirstCigarette.setText(Formatter.formatReadableFirstCigaretteInDay(getActivity(), picker.getFirstCigaretteInDay()));
            }
        }).show();
    }

    @OnClick(R.id.user_profile_price_pack_linear_layout)
    public void onSmokingProfilePackPriceClick() {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).title(R.string.setup_pack_price).customView(R.layout.layout_dialog_change_smoking_pack_price, false).positiveText(R.string.ok).positiveColor(getResources().getColor(R.color.color_primary)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                CigarettePricePicker picker = (CigarettePricePicker) dialog.getCustomView().findViewById(R.id.user_profile_cigarette_price_picker);
                packPrice = picker.getMoney();
                // As in initializeData, the amount is truncated to an int for display, while
                // packPrice keeps the picker's full Money value.
                textViewPackPrice.setText(getString(R.string.profile_pack_price_readable, (int) picker.getMoney().getAmount(), Currency.getInstance(picker.getMoney().getCurrency()).getSymbol()));
            }
        }).show();
        // The currency label uses moneySaved's currency when it has one, and otherwise the
        // currency of the default locale.
        TextView priceCurrency = (TextView) dialog.getCustomView().findViewById(R.id.user_profile_change_pack_price_text_view);
        if (moneySaved != null && moneySaved.getCurrency() != null) {
            priceCurrency.setText(Currency.getInstance(moneySaved.getCurrency()).getSymbol());
        } else {
            priceCurrency.setText(Currency.getInstance(Locale.getDefault()).getSymbol());
        }
    }

    @OnClick(R.id.user_profile_refill_frequency_linear_layout)
    public void onSmokingProfileRefillClick() {
        new MaterialDialog.Builder(getActivity()).title(R.string.setup_refill_liquid_frequency).customView(R.layout.layout_dialog_change_refill_e_liquid, false).positiveText(R.string.ok).positiveColor(getResources().getColor(R.color.color_primary)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                LiquidLastForPicker picker = (LiquidLastForPicker) dialog.getCustomView().findViewById(R.id.user_profile_refill_picker);
                liquidLastFor = picker.getLiquidLastFor();
                textViewRefillFrequency.setText(Formatter.formatReadableLiquidLastFor(getActivity(), picker.getLiquidLastFor()));
            }
        }).show();

    }

    @OnClick(R.id.user_profile_liquid_layout)
    public void onSmokingProfileLiquidStrengthClick() {
        new MaterialDialog.Builder(getActivity()).title(R.string.setup_liquid_strength).customView(R.layout.layout_dialog_change_liquid_strength, false).positiveText(R.string.ok).positiveColor(getResources().getColor(R.color.color_primary)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                LiquidStrengthPicker picker = (LiquidStrengthPicker) dialog.getCustomView().findViewById(R.id.user_profile_liquid_strength_picker);
                liquidStrength = picker.getLiquidStrength();
                textViewLiquidStrength.setText(Formatter.formatReadableLiquidStrength(getActivity(), picker.getLiquidStrength()));
            }
        }).show();

    }

    private void saveModifications() {
        // Editing starts from the stored smoking profile, or from a new one when none exists. Each
        // change call's result is reassigned, so a field left null keeps its stored value.
        SmokingProfile smokingProfile = ProfileService.getUserProfile().getSmokingProfile();
        if (smokingProfile == null) {
            smokingProfile = new SmokingProfile();
        }
        if (cigarettesPerDay != null) {
            smokingProfile = smokingProfile.changeCigarettesPerDay(cigarettesPerDay);
        }
        if (firstCigaretteInDay != null) {
            smokingProfile = smokingProfile.changeFirstCigaretteInDay(firstCigaretteInDay);
        }
        if (liquidLastFor != null) {
            smokingProfile = smokingProfile.changeLiquidLastFor(liquidLastFor);
        }
        if (packPrice != null) {
            smokingProfile = smokingProfile.changeCigarettesPrice(packPrice);
        }
        // The smoking profile and liquid strength are written here on the calling thread, before
        // the account task starts, and a later task failure does not undo them.
        ProfileUpdater.updateSmokingProfile(smokingProfile);
        if (liquidStrength != null) {
            ProfileUpdater.updateLiquidStrength(liquidStrength);
        }
        // birthDate and gender must be set by now, because the task constructor checks username,
        // birthDate and gender for null. The username passed is the stored one, so it is written
        // back unchanged; the email is the one the email dialog last accepted.
        mAsyncTask = new UpdateProfileTask(ProfileService.getUserProfile().getAccountInfo().getUsername(), email, birthDate, gender);
        // Each save replaces mAsyncTask; an earlier task that is still running is not cancelled by
        // this method.
        mAsyncTask.execute();
    }

    /**
     * Returning false lets the host activity handle the back press normally.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Writes email, birth date and gender to the account in the background. It shows a progress
     * dialog on the host activity while running. mAsyncTask is cleared on success and on failure.
     */
    private class UpdateProfileTask extends ProgressAsyncTask<Void, Void, Void> {

        /**
         * These values are captured when the task is built, so edits made in the fragment
         * afterwards do not change what this run writes.
         */
        private final String mUsername;
        private final String mEmail;
        private final Date mDOB;
        private final GenderType mGender;

        public UpdateProfileTask(final String username, final String email, final Date dob, final GenderType gender) {
            // The base class is given the host activity and the message to show in its progress
            // dialog.
            super(UserFragment.this.getActivity(), R.string.sign_up_updating_account);
            // Email is not checked, so a null email is passed through to changeEmail.
            Check.Argument.isNotNull(username, "username");
            Check.Argument.isNotNull(dob, "dob");
            Check.Argument.isNotNull(gender, "gender");
            mUsername = username;
            mEmail = email;
            mDOB = dob;
            mGender = gender;
        }

        @Override
        protected Void safelyDoInBackground(final Void... params) throws Exception {
            // The stored account info is re-read in the background, the four changes are chained
            // onto it, and the result is written through ProfileUpdater.
            AccountInfo accountInfo = ProfileService.getUserProfile().getAccountInfo();
            ProfileUpdater.updateAccountInfo(accountInfo.changeUsername(mUsername).changeEmail(mEmail).changeBirthDate(mDOB).changeGender(mGender));
            return null;
        }

        @Override
        protected void onFailure(Exception exception) {
            // On failure the fragment stays open, so the user can retry the save.
            super.onFailure(exception);
            mAsyncTask = null;
        }

        @Override
        protected void onSuccess(final Void result) {
            // On success the screen closes through the activity's own back handling.
            UserFragment.this.getActivity().onBackPressed();
            mAsyncTask = null;
        }

    }


}
