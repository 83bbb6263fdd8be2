/*
 * Full-screen viewer for the bitmap that another screen stored on the application object. The
 * image is not passed in the Intent, so the caller must call setBitmap before starting this
 * screen.
 */
package com.evrilix.cleanindia.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.evrilix.cleanindia.BootstrapApplication;

/**
 * Shows the application's bitmap full screen when started with the extra "bitmap" true.
 */
public class ImageViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        setContentView(imageView);
        // Without the extra, the screen stays black.
        if (getIntent().getBooleanExtra("bitmap", false)) {
            imageView.setImageBitmap(BootstrapApplication.getInstance().getBitmap());
        }
    }
}
