/*
 * Prepares the file that camera captures are written to; CameraIntentHelperActivity calls it
 * before it starts the camera.
 */
package com.evrilix.cleanindia.image;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * A new, uniquely named JPEG file in the pictures folder, for the camera to write a photo to.
     */
    public static File createImageFile() throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the folder if it is absent; if it is still missing, createTempFile throws
        // IOException, which startCameraIntent turns into a toast.
        storageDir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile appends its own random part, so two photos taken in the same second still
        // get distinct names.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }
}
