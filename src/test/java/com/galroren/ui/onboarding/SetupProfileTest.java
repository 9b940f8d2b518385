package com.galroren.ui.onboarding;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.ProfileService;
import com.galroren.hosts.backend.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first set-up step after sign-up: nickname, birth date and gender reach PATCH /user/me; an
 * age under the limit and an empty nickname are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupProfileTest {

    @BeforeClass
    public static void startBackend() {
        Hosts.backend();
    }

    /** Signs up a new account through the app and opens the profile step. */
    static SetupProfileActivity signUp(String email) throws Exception {
        Steps.signUp(email);
        return Steps.open(SetupProfileActivity.class);
    }

    /** Picks the date in the birth date dialog, as a user does. */
    private static void pickBirthDate(SetupProfileActivity a, int yearsAgo) {
        Steps.tap(a, R.id.edit_text_birthdate);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(Calendar.getInstance().get(Calendar.YEAR) - yearsAgo, 4, 12);
        Steps.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void savesNicknameBirthDateAndGender() throws Exception {
        SetupProfileActivity a = signUp("issue5-profile@galroren.example");
        ((android.widget.EditText) a.findViewById(R.id.edit_text_user_name)).setText("Robin");
        pickBirthDate(a, 30);
        Steps.tap(a, R.id.setup_profile_gender_female_button);
        Steps.tap(a, R.id.setup_profile_next_button);
        Hosts.await(() -> a.isFinishing());

        Store.User user = Hosts.backend().store().userByEmail("issue5-profile@galroren.example");
        assertEquals("Robin", user.nickName);
        assertEquals("F", user.gender);
        Calendar born = Calendar.getInstance();
        born.setTime(user.birthDate);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 30, born.get(Calendar.YEAR));
        assertEquals(SetupSmokingTypeActivity.class, Hosts.next(a).getClass());
    }

    /**
     * The phone's gallery hands back a content URI of a real image; its cropper writes the square
     * where it was asked to. The app re-encodes, crops, uploads and makes it the avatar.
     */
    @Test
    public void picksCropsAndUploadsAProfilePicture() throws Exception {
        SetupProfileActivity a = signUp("issue5-picture@galroren.example");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Steps.tap(a, R.id.image_view_circle_avatar);
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_view_dialog_common_action_a));

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(60, Color.RED)));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));

        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(BitmapFactory.decodeFile(crop.getData().getPath()) != null);
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cropped = png(200, Color.BLUE);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            o.write(cropped);
        }
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());

        Store.User user = Hosts.backend().store().userByEmail("issue5-picture@galroren.example");
        Hosts.await(() -> user.avatarUrl != null);
        String key = user.avatarUrl.substring(user.avatarUrl.lastIndexOf('/') + 1);
        assertArrayEquals(cropped, Hosts.backend().store().picture(key).data);
        Hosts.await(() -> user.avatarUrl.equals(ProfileService.getUserProfile().getAccountInfo().getAvatarUrl()));
        assertFalse(new File(out.getPath()).exists());
    }

    private static byte[] png(int size, int color) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        return o.toByteArray();
    }

    @Test
    public void refusesAnAgeUnderTheLimitAndAnEmptyNickname() throws Exception {
        SetupProfileActivity a = signUp("issue5-underage@galroren.example");
        pickBirthDate(a, 12);
        assertEquals(a.getString(R.string.toast_legal_age), ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) a.findViewById(R.id.edit_text_user_name)).setText("");
        ShadowToast.reset();
        Steps.tap(a, R.id.setup_profile_next_button);

        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.toast_no_user_name_selected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(Hosts.backend().store().userByEmail("issue5-underage@galroren.example").birthDate);
    }
}
