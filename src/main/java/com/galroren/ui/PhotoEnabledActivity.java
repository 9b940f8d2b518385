/*
 * Lets a subclass screen change the user's avatar: a photo is taken with the camera app or picked
 * from the gallery, stored as a temp JPEG on external storage, passed to the system crop activity
 * for a 200x200 square, and then the cropped file is uploaded in the background. Both entry points
 * first need the write-storage permission, and they call themselves again once it is granted. One
 * PictureController holds the temp file pair through the take or pick step and the crop step. Its
 * paths survive activity recreation through the saved-state bundle, and onActivityResult routes
 * each result code to it.
 */
package com.galroren.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.galroren.R;
import com.galroren.core.ExceptionService;
import com.galroren.core.updaters.ProfileUpdater;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.ProgressAsyncTask;
import com.galroren.core.utils.ResultOrException;
import com.galroren.ui.profile.ChangePictureDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class PhotoEnabledActivity extends AppCompatActivity
    implements ChangePictureDialogFragment.OnFragmentInteractionListener
{
    /**
     * Key under which the controller's own bundle is nested inside the activity's saved state.
     */
    private final static String PICTURE_CONTROLLER_BUNDLE = "PictureController";

    /**
     * Non-null only while a take/pick-then-crop sequence is in progress; it is set back to null
     * after a crop result or after any step returns a non-OK result.
     */
    private PictureController mPictureController;
    /**
     * Held so onPause can cancel the running upload; the task clears this field itself when it
     * finishes or is cancelled.
     */
    private UploadAvatarAsyncTask mUploadAvatarAsyncTask;

    /**
     * Request codes for the permission prompt, so onRequestPermissionsResult knows whether to
     * resume taking or picking once permission is granted.
     */
    private final int REQUEST_WRITE_STORAGE_TAKE_PICTURE = 111;
    private final int REQUEST_WRITE_STORAGE_PICK_PICTURE = 222;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Rebuilds the controller only if a sequence was in progress when state was saved, so its
        // temp file paths match the camera or crop result that arrives after recreation.
        if (savedInstanceState != null)
        {
            Bundle pictureControllerBundle = savedInstanceState.getBundle(PICTURE_CONTROLLER_BUNDLE);
            if (pictureControllerBundle != null)
            {
                mPictureController = new PictureController(pictureControllerBundle);
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Cancelling on pause makes the task's onCancelled delete the cropped file, so leaving the
        // screen abandons that upload and its file.
        if (mUploadAvatarAsyncTask != null)
        {
            mUploadAvatarAsyncTask.cancel(true);
            mUploadAvatarAsyncTask = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saved only while a sequence is in progress, which matches the null check in onCreate.
        if (mPictureController != null)
        {
            Bundle pictureControllerBundle = new Bundle();
            mPictureController.saveInstanceState(pictureControllerBundle);
            outState.putBundle(PICTURE_CONTROLLER_BUNDLE, pictureControllerBundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // If a result arrives with no controller, it is dropped. An OK take or pick result moves
        // on to cropping and keeps the controller. An OK crop result starts the upload and ends
        // the sequence. Any non-OK result deletes both temp files and ends the sequence.
        try
        {
            if (requestCode == PictureController.REQUEST_PICK_PHOTO)
            {
                if (mPictureController != null)
                {
                    if (resultCode == Activity.RESULT_OK)
                    {
                        mPictureController.onPhotoSelected(data);
                    }
                    else
                    {
                        mPictureController.cleanUpFiles();
                        mPictureController = null;
                    }
                }
            }
            else if (requestCode == PictureController.REQUEST_TAKE_PHOTO)
            {
                if (mPictureController != null)
                {
                    if (resultCode == Activity.RESULT_OK)
                    {
                        mPictureController.onPhotoTaken(data);
                    }
                    else
                    {
                        mPictureController.cleanUpFiles();
                        mPictureController = null;
                    }
                }
            }
            else if (requestCode == PictureController.REQUEST_CROP_PHOTO)
            {
                if (mPictureController != null)
                {
                    if (resultCode == Activity.RESULT_OK)
                    {
                        mPictureController.onPhotoCropped(data);
                        // The controller is dropped right after the upload starts; from here the
                        // upload task owns the cropped file and deletes it itself.
                        mPictureController = null;
                    }
                    else
                    {
                        mPictureController.cleanUpFiles();
                        mPictureController = null;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // A failure in any step, such as a picked image that cannot be decoded, is reported
            // through the UI exception handler instead of propagating out of the callback.
            ExceptionService.handleUIException(this, ex);
        }
    }

    @Override
    public void onTakePhoto()
    {
        // Write-storage permission is needed because both temp files are created in the external
        // storage root.
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED;

        if (!granted)
        {
            // When permission is missing, nothing else happens here; the flow resumes from
            // onRequestPermissionsResult under the matching request code.
            ActivityCompat.requestPermissions(this,
                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    REQUEST_WRITE_STORAGE_TAKE_PICTURE);
        }
        else
        {
            // Each attempt gets a new controller with new time-based file names, which replaces
            // any earlier controller.
            mPictureController = new PictureController();
            mPictureController.takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case REQUEST_WRITE_STORAGE_TAKE_PICTURE:
                // An empty or denied result stops the flow without any message; the result can be
                // empty when the prompt is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Calling the entry point again checks the permission a second time, finds it
                    // granted now, and launches the camera.
                    onTakePhoto();
                }
                break;
            case REQUEST_WRITE_STORAGE_PICK_PICTURE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    onPickPhoto();
                }
                break;
        }
    }

    @Override
    public void onPickPhoto()
    {
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

        if (!granted)
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    REQUEST_WRITE_STORAGE_PICK_PICTURE);
        }
        else
        {
            mPictureController = new PictureController();
            mPictureController.pickPhoto();
        }
    }

    /**
     * Uploads one cropped avatar file, passing the activity and the updating-picture string to
     * ProgressAsyncTask; the file is deleted both on completion and on cancellation.
     */
    private final class UploadAvatarAsyncTask extends ProgressAsyncTask<Void, Void, Void>
    {
        private final File mAvatarFile;

        public UploadAvatarAsyncTask(@NonNull File avatarFile)
        {
            super(PhotoEnabledActivity.this, R.string.updating_profile_picture);
            mAvatarFile = avatarFile;
        }

        @Override
        protected Void safelyDoInBackground(Void... params) throws Exception
        {
            // Declared to throw; the outcome reaches onPostExecute as a ResultOrException.
            ProfileUpdater.changeAvatar(mAvatarFile);
            return null;
        }

        @Override
        protected void onPostExecute(ResultOrException<Void> voidResultOrException)
        {
            super.onPostExecute(voidResultOrException);

            // Clears the activity's field so a later onPause does not try to cancel a task that
            // has already finished.
            mUploadAvatarAsyncTask = null;
            removeAvatarFile();
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();

            mUploadAvatarAsyncTask = null;
            removeAvatarFile();
        }

        private void removeAvatarFile()
        {
            // delete() reports an ordinary failure by returning false; the catch only covers
            // exceptions such as a SecurityException.
            try
            {
                mAvatarFile.delete();
            }
            catch (Exception ex)
            {
                ExceptionService.handleBackgroundException(ex);
            }
        }
    }

    /**
     * Holds one pair of temp files on external storage that share a time-based name, e.g. millis
     * 1234 gives galroren1234.jpg and galroren1234_crop.jpg.
     */
    private class PictureController
    {
        /**
         * Request codes for the three activities launched here; onActivityResult compares against
         * them. They stay apart from the permission codes 111 and 222.
         */
        public static final int REQUEST_TAKE_PHOTO = 20;
        public static final int REQUEST_PICK_PHOTO = 30;
        public static final int REQUEST_CROP_PHOTO = 40;

        private final String BUNDLE_PHOTO_FILE = "PhotoFile";
        private final String BUNDLE_CROP_FILE = "CropFile";

        private final File mTempPhotoFile;
        private final File mTempCropFile;

        public PictureController()
        {
            // Millisecond time gives each attempt its own names, so attempts one second apart
            // never share files.
            final String baseName = "galroren" + String.valueOf(System.currentTimeMillis());

            mTempPhotoFile = new File(Environment.getExternalStorageDirectory(), baseName + ".jpg");
            mTempCropFile = new File(Environment.getExternalStorageDirectory(), baseName + "_crop.jpg");
        }

        public PictureController(Bundle inState)
        {
            Check.Argument.isNotNull(inState, "inState");

            String tmpPhotoFile = inState.getString(BUNDLE_PHOTO_FILE);
            // A path missing from the bundle leaves the matching file field null.
            mTempPhotoFile = tmpPhotoFile == null ? null : new File(tmpPhotoFile);

            String tmpCropFile = inState.getString(BUNDLE_CROP_FILE);
            mTempCropFile = tmpCropFile != null ? new File(tmpCropFile) : null;
        }

        public void saveInstanceState(Bundle outState)
        {
            // Stores plain paths so onCreate can rebuild the File objects after recreation.
            outState.putString(BUNDLE_PHOTO_FILE, mTempPhotoFile.getPath());
            outState.putString(BUNDLE_CROP_FILE, mTempCropFile.getPath());
        }

        /**
         * delete() on a file that does not exist just returns false, so this can run even when the
         * camera or crop step never wrote a file.
         */
        public void cleanUpFiles()
        {
            mTempPhotoFile.delete();
            mTempCropFile.delete();
        }

        public void takePhoto()
        {
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes the full image straight to the temp photo file, which is why
            // onPhotoTaken ignores the returned intent.
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempPhotoFile));
            PhotoEnabledActivity.this.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }

        public void pickPhoto()
        {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");

            // The picker returns the chosen image's URI in the result data, which onPhotoSelected
            // reads.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.popup_change_picture_pick_photo)),
                    REQUEST_PICK_PHOTO);
        }

        public void onPhotoTaken(Intent result)
        {
            // File is already created in MediaStore.ACTION_IMAGE_CAPTURE intent.
            cropPhoto(Uri.fromFile(mTempPhotoFile));
        }

        /**
         * Re-encodes the picked image as a JPEG at quality 100 into the temp photo file, so the
         * crop activity gets a local file URI instead of the picker's URI.
         */
        public void onPhotoSelected(Intent result) throws Exception
        {
            Uri selectedPhoto = result.getData();

            InputStream in = getContentResolver().openInputStream(selectedPhoto);

            OutputStream out = null;
            boolean fail = false;
            try
            {
                out = new FileOutputStream(mTempPhotoFile);
                Bitmap img = BitmapFactory.decodeStream(in);
                // decodeStream returns null for content it cannot decode; the fail flag lets the
                // finally block delete the files before the exception propagates.
                if (img == null)
                {
                    fail = true;
                    throw new UnsupportedOperationException(getString(R.string.selected_photo_decode_failed));
                }
                img.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            finally
            {
                // out stays null if creating the temp file threw, so it is closed only when it was
                // opened.
                if (out != null)
                {
                    out.close();
                }
                in.close();

                if (fail)
                {
                    mTempCropFile.delete();
                    mTempPhotoFile.delete();
                }
            }

            cropPhoto(Uri.fromFile(mTempPhotoFile));
        }

        /**
         * The source photo is deleted whether or not the upload starts; the cropped file is
         * deleted here only if starting the task threw.
         */
        public void onPhotoCropped(Intent result) throws Exception
        {
            try
            {
                mUploadAvatarAsyncTask = new UploadAvatarAsyncTask(mTempCropFile);
                mUploadAvatarAsyncTask.execute();
            }
            catch (Exception ex)
            {
                mTempCropFile.delete();
                throw ex;
            }
            finally
            {
                mTempPhotoFile.delete();
            }
        }

        private void cropPhoto(Uri tempPhotoFile)
        {
            // Asks the crop activity for a 1:1 selection scaled to 200x200 pixels, written to the
            // crop temp file.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(tempPhotoFile, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempCropFile));
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            PhotoEnabledActivity.this.startActivityForResult(intent, REQUEST_CROP_PHOTO);
        }
    }

}
