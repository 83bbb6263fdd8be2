/*
 * Wraps the shared Kinvey client's user for two account operations: ending the session, and
 * signing in with the default account whose name and password come from string resources. The
 * login result arrives asynchronously through the caller's callback.
 */
package com.evrilix.cleanindia.controller;

import android.content.Context;

import com.facebook.Session;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyUserCallback;
import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.util.Utils;

/**
 * Logs the user out, and logs in the default account that the feeds read with while nobody is
 * logged in.
 */
public class ProfileController {

    private final Context mContext;
    private final Client mKinveyClient;

    public ProfileController(Context context) {
        mContext = context;
        mKinveyClient = BootstrapApplication.getInstance().getKinveyService();
    }

    /**
     * Logs the Kinvey user and the Facebook session out and clears the "login" flag.
     */
    public void getLogout() {
        mKinveyClient.user().logout();
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        // Clearing this flag makes FullResponseActivity.canUpdate treat the user as logged out and
        // open the FAQ login screen again.
        Utils.setSharedPreferences("login", false, mContext);
    }

    public void getDefaultLogin(KinveyUserCallback callback) {
        mKinveyClient.user().login(mContext.getString(R.string.default_username),
                mContext.getString(R.string.default_password), callback);
    }
}
