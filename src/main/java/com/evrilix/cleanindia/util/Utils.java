/*
 * Static helpers shared by the screens: flags and texts kept in one private preferences file, a
 * connectivity check, centred toasts, screen starts with an optional string extra, and reverse
 * geocoding of a location. The preference getters return false or null for unset keys, which
 * callers read as logged out or as no stored address. hasConnection goes through
 * BootstrapApplication.getInstance, so it needs the application object to exist.
 */
package com.evrilix.cleanindia.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Utils {

    private static final String PREFERENCES = "cleanindia";

    private static SharedPreferences preferences(Context context) {
        // Every preference helper opens the same file name, so a flag written in one place is
        // visible everywhere in the app.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A flag such as "login" or "firstLogin"; false until it is set.
     */
    public static boolean getSharedPreferences(String key, Context context) {
        return preferences(context).getBoolean(key, false);
    }

    public static void setSharedPreferences(String key, boolean value, Context context) {
        // commit writes synchronously, so a flag set just before a screen finishes is already
        // stored when the next screen reads it.
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public static void setSharedPreferences(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).commit();
    }

    /**
     * A text such as "lat", "lan" or "add"; null until it is set.
     */
    public static String getSharedPreferencesString(String key, Context context) {
        return preferences(context).getString(key, null);
    }

    /**
     * Whether the device has a connected active network.
     */
    public static boolean hasConnection() {
        ConnectivityManager manager = (ConnectivityManager) BootstrapApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void showCenteredToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void startActivity(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
    }

    /**
     * Passes param under the key named by R.string.params, where PostResponseActivity reads the
     * photo path.
     */
    public static void startActivity(Context context, Class<?> activity, String param) {
        Intent intent = new Intent(context, activity);
        // The key is a resource string, so sender and reader stay in step only while both use
        // R.string.params.
        intent.putExtra(context.getString(R.string.params), param);
        context.startActivity(intent);
    }

    /**
     * The first address line that the geocoder finds for the location, or "" when it finds none.
     */
    public static String getAddress(Location location, Context context) {
        try {
            // Asks for at most one result; when the geocoder service is unavailable it throws
            // IOException, which ends in the empty string.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // no address for this place
        }
        return "";
    }
}
