/*
 * Drives the profile screen opened from the drawer of a signed-in MainActivity. Fields are changed
 * through their dialogs, and the test checks that saving reaches the backend's Store. Each test
 * signs in its own user and opens the profile through DrawerTaps.tapProfile. It then edits through
 * tap, pick and ok, each of which idles the main looper so that dialog results reach the screen
 * before the next step. Values on the Store.User are polled with Hosts.await instead of being
 * asserted right after the save click.
 */
package com.galroren.ui.profile;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import android.support.design.widget.AppBarLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.enums.CigarettesPerDay;
import com.galroren.core.enums.GenderType;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.DrawerTaps;
import com.galroren.ui.MainActivity;
import com.galroren.ui.dashboard.DashboardFragment;
import com.galroren.utils.Formatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The profile from the drawer's header: see it, edit it, save it to the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Set by each test from Hosts.main() and read inside the lambdas passed to Hosts.await.
     */
    private MainActivity main;

    @Test
    public void editMyProfileAndSaveWithTheAppBarButton() throws Exception {
        final Store.User user = Hosts.signIn("profile@galroren.example");
        main = Hosts.main();
        UserFragment profile = (UserFragment) DrawerTaps.tapProfile(main);
        View screen = profile.getView();
        // The assertions on the starting rows expect Hosts.signIn to give the account a male
        // gender and ten to fifteen cigarettes a day.
        assertEquals("profile@galroren.example", text(screen, R.id.user_profile_email_text_view));
        assertEquals(Formatter.formatGender(GenderType.MALE), text(screen, R.id.user_profile_gender_text_view));
        assertEquals(Formatter.formatReadableCigarettesPerDay(main, CigarettesPerDay.TEN_FIFTEEN),
                text(screen, R.id.user_profile_number_of_cigarettes));

        tap(screen, R.id.user_profile_gender_layout);
        MaterialDialog gender = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The female button only selects a gender; ok() then confirms it.
        gender.getCustomView().findViewById(R.id.user_profile_gender_female_button).performClick();
        ok(gender);

        tap(screen, R.id.user_profile_date_of_birth_layout);
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        birth.getDatePicker().updateDate(1990, Calendar.MAY, 17);
        // DatePickerDialog is not a MaterialDialog, so its confirm button is reached through
        // getButton, not ok().
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Each picker shows the same readable label as its row.
        NumberPicker count = pick(screen, R.id.user_profile_number_of_cigarettes_linear_layout, R.id.user_profile_number_of_cigarettes_a_day_picker, 5);
        // Picker value 5 must show the same label as the row; the save below expects that value to
        // reach the server as "15-20".
        assertEquals(text(screen, R.id.user_profile_number_of_cigarettes), count.getDisplayedValues()[5]);
        // Value 0 of the first-cigarette picker is expected on the server as "<5".
        NumberPicker first = pick(screen, R.id.user_profile_first_cigarette_in_day_linear_layout, R.id.user_profile_first_cigarette_in_day_picker, 0);
        assertEquals(text(screen, R.id.user_profile_first_cigarette_in_day), first.getDisplayedValues()[0]);
        pick(screen, R.id.user_profile_price_pack_linear_layout, R.id.user_profile_cigarette_price_picker, 9);
        // Refill value 2 is expected to be saved as liquidLastsFor 3, and liquid strength value 2
        // as a strength of 6.
        pick(screen, R.id.user_profile_refill_frequency_linear_layout, R.id.user_profile_refill_picker, 2);
        pick(screen, R.id.user_profile_liquid_layout, R.id.user_profile_liquid_strength_picker, 2);
        // Price value 9 is shown with the default locale's currency symbol and saved as 9 in that
        // currency's code.
        assertEquals(main.getString(R.string.profile_pack_price_readable, 9, Currency.getInstance(Locale.getDefault()).getSymbol()),
                text(screen, R.id.user_profile_price_pack));

        main.findViewById(R.id.appbar_fab).performClick();
        // The save is complete only when gender, cigarette count and a current liquid strength
        // have all reached the Store.
        Hosts.await(() -> "F".equals(user.gender) && "15-20".equals(user.smokingProfile.cigarettesPerDay)
                && Hosts.backend().store().currentLiquidStrength(user.id) != null);
        // Saved, the screen closes.
        Hosts.await(() -> DrawerTaps.shown(main) instanceof DashboardFragment);
        // Only day, month and year are compared, so the time of day held in birthDate does not
        // matter.
        Calendar birthDate = Calendar.getInstance();
        birthDate.setTime(user.birthDate);
        assertEquals(17, birthDate.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MAY, birthDate.get(Calendar.MONTH));
        assertEquals(1990, birthDate.get(Calendar.YEAR));
        Store.SmokingProfile smoking = user.smokingProfile;
        assertEquals("15-20", smoking.cigarettesPerDay);
        assertEquals("<5", smoking.firstCigaretteInDay);
        assertEquals(9f, smoking.cigarettesPrice, 0f);
        assertEquals(Currency.getInstance(Locale.getDefault()).getCurrencyCode(), smoking.cigarettesPriceCurrency);
        assertEquals(Integer.valueOf(3), smoking.liquidLastsFor);
        assertEquals(6f, Hosts.backend().store().currentLiquidStrength(user.id).liquidStrength, 0f);
    }

    @Test
    public void saveThroughTheMenuOnceTheAppBarIsCollapsed() throws Exception {
        final Store.User user = Hosts.signIn("profile-menu@galroren.example");
        main = Hosts.main();
        View screen = DrawerTaps.tapProfile(main).getView();
        tap(screen, R.id.user_profile_gender_layout);
        MaterialDialog gender = (MaterialDialog) ShadowDialog.getLatestDialog();
        gender.getCustomView().findViewById(R.id.user_profile_gender_female_button).performClick();
        ok(gender);

        // Scrolled up, the app bar collapses and the save item shows in the toolbar.
        ((AppBarLayout) main.findViewById(R.id.appbar)).setExpanded(false, false);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.menu_user_profile_save).performClick();
        // Saving from the menu item must reach the server as the app-bar button does.
        Hosts.await(() -> "F".equals(user.gender));
    }

    @Test
    public void theEmailDialogRefusesAMalformedAddressAndAGoodOneIsSaved() throws Exception {
        final Store.User user = Hosts.signIn("profile-email@galroren.example");
        main = Hosts.main();
        View screen = DrawerTaps.tapProfile(main).getView();

        tap(screen, R.id.user_profile_email_title_layout);
        MaterialDialog email = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The address has no "@", so the dialog's check must refuse it.
        email.getInputEditText().setText("sam.at.example");
        ok(email);
        assertEquals(main.getString(R.string.invalid_email_format), ShadowToast.getTextOfLatestToast());
        // After a refused address, the row still shows the signed-in email.
        assertEquals("profile-email@galroren.example", text(screen, R.id.user_profile_email_text_view));

        tap(screen, R.id.user_profile_email_title_layout);
        email = (MaterialDialog) ShadowDialog.getLatestDialog();
        email.getInputEditText().setText("sam@galroren.example");
        ok(email);
        // A valid address updates only the row; the server sees it after the save below.
        assertEquals("sam@galroren.example", text(screen, R.id.user_profile_email_text_view));

        main.findViewById(R.id.appbar_fab).performClick();
        Hosts.await(() -> "sam@galroren.example".equals(user.email));
    }

    private static void tap(View screen, int id) {
        // Idling after the click lets the row's dialog open before the caller reads
        // ShadowDialog.getLatestDialog().
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the row's dialog, sets the picker and confirms. It returns the picker, so callers can
     * compare its displayed values with the row's text.
     */
    private static NumberPicker pick(View screen, int row, int picker, int value) {
        tap(screen, row);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        NumberPicker shown = (NumberPicker) dialog.getCustomView().findViewById(picker);
        shown.setValue(value);
        ok(dialog);
        return shown;
    }

    private static void ok(MaterialDialog dialog) {
        // The idle after the positive button lets the dialog's result reach the screen before the
        // next step.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
