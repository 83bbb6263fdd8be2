// Stand-in for Crashlytics, a crash-reporting service not served here: reports nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
    /**
     * Empty here: unlike Crashlytics, this starts no crash reporting.
     */
    public static void start(Context context) {
    }
}
