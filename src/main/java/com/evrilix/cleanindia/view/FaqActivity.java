/*
 * Shows the introduction pager and runs a chained sign-in when the login button is pressed. The
 * chain opens a Facebook session, fetches the Facebook profile, logs into Kinvey with the
 * session's access token, and then saves the profile fields on the Kinvey user. Each step starts
 * only from the success callback of the one before it. A failure at any step shows a toast and
 * leaves the screen open for another try.
 */
package com.evrilix.cleanindia.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyUserCallback;
import com.kinvey.java.User;
import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.util.Utils;
import com.evrilix.cleanindia.view.adapter.FaqViewPagerAdapter;

/**
 * The introduction pages and the Facebook login. After the login the Kinvey user holds "fbId"
 * and "name", the "login" flag is set and the screen returns RESULT_OK to its caller.
 */
public class FaqActivity extends FragmentActivity {

    private Context mContext;
    private Client mKinveyClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        mContext = this;
        mKinveyClient = BootstrapApplication.getInstance().getKinveyService();

        ViewPager pager = (ViewPager) findViewById(R.id.faq_pager);
        pager.setAdapter(new FaqViewPagerAdapter(mContext, getSupportFragmentManager()));

        findViewById(R.id.faq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginFacebook();
            }
        });
    }

    private void loginFacebook() {
        // The true argument lets the Facebook login UI appear when no cached session exists. The
        // callback runs on session state changes, and only an opened session goes on to the
        // profile request.
        Session.openActiveSession(this, true, new Session.StatusCallback() {
            @Override
            public void call(final Session session, SessionState state, Exception exception) {
                if (session.isOpened()) {
                    // The profile request supplies the Facebook id and name later written to the
                    // Kinvey user; a null user means the Graph call failed.
                    Request.newMeRequest(session, new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, com.facebook.Response response) {
                            if (user != null) {
                                loginKinvey(session.getAccessToken(), user);
                            } else {
                                Utils.showCenteredToast(mContext, "Login failed, please try again");
                            }
                        }
                    }).executeAsync();
                } else if (exception instanceof FacebookOperationCanceledException) {
                    Utils.showCenteredToast(mContext, "Login cancelled");
                } else if (exception != null) {
                    Utils.showCenteredToast(mContext, "Login failed, please try again");
                }
            }
        });
    }

    /**
     * Logs the Kinvey user in with the Facebook access token and stores the Facebook id and name
     * on it.
     */
    private void loginKinvey(String accessToken, final GraphUser facebookUser) {
        mKinveyClient.user().loginFacebook(accessToken, new KinveyUserCallback() {
            @Override
            public void onSuccess(User user) {
                // FullResponseActivity.saveComment reads these two keys back from the user's
                // metadata to build the author of each update.
                user.set("fbId", facebookUser.getId());
                user.set("name", facebookUser.getName());
                // The new fields reach the server only through update. The flag is set only after
                // update succeeds, so if it fails the flag stays false and canUpdate keeps
                // refusing.
                user.update(new KinveyUserCallback() {
                    @Override
                    public void onSuccess(User result) {
                        Utils.setSharedPreferences("login", true, mContext);
                        Utils.showCenteredToast(mContext, "Welcome " + facebookUser.getName());
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Utils.showCenteredToast(mContext, "Login failed, please try again");
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                Utils.showCenteredToast(mContext, "Login failed, please try again");
            }
        });
    }
}
