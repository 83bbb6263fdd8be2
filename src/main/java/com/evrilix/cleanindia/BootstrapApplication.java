/*
 * Creates the single Kinvey client and starts the image loader when the process starts, then acts
 * as the hand-off point between screens. The open post and update live in static fields and are
 * used without an instance. The location and bitmap live on the instance reached through
 * getInstance. One screen sets a value before starting the next screen, which reads it back.
 * Nothing here clears them, so a reader sees the last value set, or null if none was set.
 */
package com.evrilix.cleanindia;

import android.app.Application;
import android.graphics.Bitmap;
import android.location.Location;

import com.kinvey.android.Client;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evrilix.cleanindia.entity.Comment;
import com.evrilix.cleanindia.entity.Response;
import com.evrilix.cleanindia.util.Utils;

/**
 * Holds the one Kinvey client and what the screens hand to each other: the post and the update
 * that are open, the place handed to the map search and the bitmap shown full screen.
 */
public class BootstrapApplication extends Application {

    private static BootstrapApplication instance;
    private static Response mainResponse;
    private static Comment comment;

    private Client mKinveyClient;
    private Location location;
    private Bitmap bitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run; Utils.hasConnection and every screen
        // that asks for the Kinvey client go through it.
        instance = this;
        mKinveyClient = new Client.Builder(this).build();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static BootstrapApplication getInstance() {
        return instance;
    }

    public Client getKinveyService() {
        return mKinveyClient;
    }

    public static Response getMainResponse() {
        return mainResponse;
    }

    public static void setMainResponse(Response response) {
        mainResponse = response;
    }

    public static Comment getComment() {
        return comment;
    }

    public static void setComment(Comment update) {
        comment = update;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSharedPreferences(String key, String value) {
        Utils.setSharedPreferences(key, value, this);
    }
}
