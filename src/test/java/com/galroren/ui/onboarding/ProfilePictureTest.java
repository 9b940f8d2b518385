/*
 * Exercises the profile picture of SetupProfileActivity on two paths: the gallery (chooser, then
 * crop, then upload) and the camera (permission request, capture, then crop). The test plays the
 * other apps: it takes each intent the activity started, writes the content or file that app would
 * produce, and hands back a result with receiveResult, in the order the activity asks for them.
 * PhoneMediaStore, registered under the media store's authority, gives the camera's file a content
 * URI; png builds solid square images, decode reads a file URI back as a bitmap, and leaveTheApp
 * checks an outgoing intent under Android's file URI rule.
 */
package com.galroren.ui.onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.ProfileService;
import com.galroren.hosts.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile picture of the profile step (SetupProfileActivity, ChangePictureDialogFragment,
 * PhotoEnabledActivity): the phone's gallery or camera gives a photo, its cropper a square, which
 * goes to the upload URL of GET /user/profilePicture/uploadUrl and becomes the avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePictureTest {

    /**
     * The phone's gallery hands back a content URI of a real image; its cropper writes the square
     * where it was asked to. The app re-encodes, crops, uploads and makes it the avatar.
     */
    @Test
    public void picksCropsAndUploadsAProfilePicture() throws Exception {
        SetupProfileActivity a = SetupProfileTest.signUp("setup-picture@galroren.example");
        // Storage is granted before the tap; the camera test below starts without it and sees the
        // request instead.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Steps.tap(a, R.id.image_view_circle_avatar);
        // Action a of the picture dialog is the gallery, as the ACTION_PICK inside the chooser
        // below shows.
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_view_dialog_common_action_a));

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The resolver now returns a 60 by 60 red PNG for this URI, as the gallery's content would
        // be.
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(60, Color.RED)));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));

        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's input is a file the app wrote from the picked image; it must decode as a
        // bitmap.
        assertTrue(decode(crop.getData()) != null);
        leaveTheApp(a, crop);
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cropped = png(200, Color.BLUE);
        // Plays the cropper: a 200 by 200 blue PNG is written at the path the app named in
        // EXTRA_OUTPUT.
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            o.write(cropped);
        }
        // The result carries no data; what matters is the file written above.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());

        Store.User user = Hosts.backend().store().userByEmail("setup-picture@galroren.example");
        Hosts.await(() -> user.avatarUrl != null);
        // The picture key is the part after the last '/', e.g. a URL ending in /k1 gives k1.
        String key = user.avatarUrl.substring(user.avatarUrl.lastIndexOf('/') + 1);
        // The stored picture matches the cropped file byte for byte, so the upload sends the
        // crop's output unchanged.
        assertArrayEquals(cropped, Hosts.backend().store().picture(key).data);
        Hosts.await(() -> user.avatarUrl.equals(ProfileService.getUserProfile().getAccountInfo().getAvatarUrl()));
        // The crop's output file is gone once the picture is uploaded.
        assertFalse(new File(out.getPath()).exists());
    }

    /**
     * The camera, once storage is allowed, writes its photo where asked (Android hands it the
     * media store's URI of the app's file); that file is cropped.
     */
    @Test
    public void takesAPhotoOnceStorageIsAllowedAndCropsIt() throws Exception {
        // Calls to the media store's authority now reach PhoneMediaStore, which the camera step
        // needs for its output URI.
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        SetupProfileActivity a = SetupProfileTest.signUp("setup-camera@galroren.example");
        Steps.tap(a, R.id.text_view_add_photo);
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_view_dialog_common_action_b));
        // Without storage, action b (the camera) asks for WRITE_EXTERNAL_STORAGE instead of
        // starting the camera; the request shows as a started ACTION_REQUEST_PERMISSIONS intent
        // and nothing follows it.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is delivered by calling the activity's callback directly with the
        // request's own code.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT is a content URI; opening it for "w" goes through PhoneMediaStore.openFile
        // to the app's file, where a 300 by 300 green PNG is written.
        try (OutputStream o = new FileOutputStream(a.getContentResolver()
                .openFileDescriptor((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "w").getFileDescriptor())) {
            o.write(png(300, Color.GREEN));
        }
        // The camera returns no data; its photo is only at EXTRA_OUTPUT.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A width of 300 shows the crop starts from the camera's photo.
        assertEquals(300, decode(crop.getData()).getWidth());
    }

    /** The phone's media store, as the camera step uses it: a scanned file gets a content URI. */
    public static class PhoneMediaStore extends ContentProvider {
        /**
         * Paths in the order they were handed in; position i holds the file whose URI ends in i +
         * 1.
         */
        private final List<String> mFiles = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // The path arrives as the call's argument; each call adds it even if it was added
            // before.
            mFiles.add(path);
            Bundle out = new Bundle();
            // The id is the list size after adding, so the first path gets .../media/1 and the
            // second .../media/2.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + mFiles.size()));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Reverses call(): a URI ending in 1 opens mFiles.get(0); an id never handed out
            // throws.
            File file = new File(mFiles.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
            // parseMode turns the mode string, such as "w", into the open flags.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Sends the intent out of the app as Android does: for an app that targets 24 or more it
     * refuses a file:// URI (FileUriExposedException).
     */
    private static void leaveTheApp(Activity a, Intent intent) {
        // Death on file URI exposure is switched on only for targets of N (24) and up, matching
        // what Android enforces.
        if (a.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            StrictMode.enableDeathOnFileUriExposure();
        }
        try {
            // prepareToLeaveProcess checks the intent's URIs and throws under the StrictMode rule
            // above.
            intent.prepareToLeaveProcess(a);
        } finally {
            // Switched off in finally so the rule does not outlive this check, even when it threw.
            StrictMode.disableDeathOnFileUriExposure();
        }
    }

    private static Bitmap decode(Uri file) throws IOException {
        // Reads the URI's path directly, so it only works for file URIs; decodeStream returns null
        // for bytes that are not an image.
        try (InputStream in = new FileInputStream(file.getPath())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static byte[] png(int size, int color) {
        // A size by size ARGB_8888 bitmap filled with one colour; PNG is lossless, so the quality
        // of 100 does not change the bytes.
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        return o.toByteArray();
    }
}
