/*
 * Base screen for taking a photo with the device's camera app. startCameraIntent creates the
 * target file, keeps its Uri in photoUri and asks the camera to write there. The subclass then
 * reads the photo through photoUri inside onPhotoUriFound.
 */
package com.evrilix.cleanindia.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.evrilix.cleanindia.image.ImageUtils;

import java.io.IOException;

/**
 * Opens the camera app on a new photo file. The subclass hands the camera's result to
 * onCameraIntentResult, which calls onPhotoUriFound once the photo was taken.
 */
public abstract class CameraIntentHelperActivity extends FragmentActivity {

    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

    protected Uri photoUri;

    public void startCameraIntent() {
        try {
            // photoUri is set before the camera starts because, with EXTRA_OUTPUT given, the
            // camera may return no Intent data; the saved Uri is then the only way back to the
            // photo.
            photoUri = Uri.fromFile(ImageUtils.createImageFile());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } catch (IOException e) {
            Utils.showCenteredToast(this, "Unable to create a file for the photo");
        }
    }

    protected void onCameraIntentResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture, or a photoUri that was never set, takes the not-found path.
        if (resultCode == RESULT_OK && photoUri != null) {
            onPhotoUriFound();
        } else {
            onPhotoUriNotFound();
        }
    }

    protected abstract void onPhotoUriFound();

    protected void onPhotoUriNotFound() {
        Utils.showCenteredToast(this, "No photo was taken");
    }
}
