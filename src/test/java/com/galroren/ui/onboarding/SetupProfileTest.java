/*
 * Drives SetupProfileActivity, the step after sign-up, through its form. signUp creates the
 * account through the app and opens this step, and ProfilePictureTest reuses it; pickBirthDate
 * fills the birth date through the real DatePickerDialog. A valid form must reach the backend user
 * and lead on to SetupSmokingTypeActivity, while an underage date and an empty nickname show
 * toasts and save no birth date.
 */
package com.galroren.ui.onboarding;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.hosts.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first set-up step after sign-up: nickname, birth date and gender reach PATCH /user/me; an
 * age under the limit and an empty nickname are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupProfileTest {

    /** Signs up a new account through the app and opens the profile step. */
    static SetupProfileActivity signUp(String email) throws Exception {
        Steps.signUp(email);
        return Steps.open(SetupProfileActivity.class);
    }

    /** Picks the date in the birth date dialog, as a user does. */
    private static void pickBirthDate(SetupProfileActivity a, int yearsAgo) {
        Steps.tap(a, R.id.edit_text_birthdate);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 4 is May, since DatePicker months start at 0; only the year is later
        // compared, so the day and month are arbitrary.
        dialog.getDatePicker().updateDate(Calendar.getInstance().get(Calendar.YEAR) - yearsAgo, 4, 12);
        Steps.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void savesNicknameBirthDateAndGender() throws Exception {
        SetupProfileActivity a = signUp("setup-profile@galroren.example");
        ((EditText) a.findViewById(R.id.edit_text_user_name)).setText("Robin");
        pickBirthDate(a, 30);
        Steps.tap(a, R.id.setup_profile_gender_female_button);
        Steps.tap(a, R.id.setup_profile_next_button);
        // The step finishes once the save is done; the store is checked only after that.
        Hosts.await(() -> a.isFinishing());

        Store.User user = Hosts.backend().store().userByEmail("setup-profile@galroren.example");
        assertEquals("Robin", user.nickName);
        assertEquals("F", user.gender);
        Calendar born = Calendar.getInstance();
        born.setTime(user.birthDate);
        // Only the year is compared, because the exact age from a date in May depends on the day
        // the test runs.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 30, born.get(Calendar.YEAR));
        assertEquals(SetupSmokingTypeActivity.class, Hosts.next(a).getClass());
    }

    @Test
    public void refusesAnAgeUnderTheLimitAndAnEmptyNickname() throws Exception {
        SetupProfileActivity a = signUp("setup-underage@galroren.example");
        pickBirthDate(a, 12);
        // The age check fires as soon as the date is picked, before Next.
        assertEquals(a.getString(R.string.toast_legal_age), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edit_text_user_name)).setText("");
        ShadowToast.reset();
        Steps.tap(a, R.id.setup_profile_next_button);

        // The tap shows two toasts, the last being the empty-nickname one; reset just before makes
        // the count start at zero.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.toast_no_user_name_selected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // No birth date reached the backend, so nothing of the form was saved.
        assertNull(Hosts.backend().store().userByEmail("setup-underage@galroren.example").birthDate);
    }
}
