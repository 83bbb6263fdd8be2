// Stand-in for Google Play services (not served in a form that runs here): why a client failed to
// connect. The stand-in LocationClient always connects, so no failure has a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Always throws here, where Play services would start the resolving activity.
        throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
