/*
 * Finds an installed Twitter client that can share an image, so a caller can send to it directly
 * with an explicit component.
 */
package com.evrilix.cleanindia.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class TwitterUtility {

    private static final String TWITTER_PACKAGE = "com.twitter.android";

    /**
     * The Twitter app's activity that sends images, or null when no Twitter app is installed.
     */
    public static ComponentName getTwitterClientComponentName(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        // Asks the package manager for every activity that accepts an image send, and returns the
        // first one whose package starts with the Twitter prefix, so package names that only begin
        // with it also match.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(send, 0)) {
            if (info.activityInfo.packageName.startsWith(TWITTER_PACKAGE)) {
                return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return null;
    }
}
