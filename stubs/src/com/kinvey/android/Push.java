// Stand-in for the Kinvey push service (not served anywhere): it only records that the app
// initialised it.
package com.kinvey.android;

import android.app.Application;

public class Push {
    private boolean enabled;

    public void initialize(Application application) {
        enabled = true;
    }

    public boolean isPushEnabled() {
        return enabled;
    }
}
