// Stand-in for the Facebook SDK (its service is out of reach here). Logging in shows a plain
// dialog asking for the Facebook name, as Facebook's login page asks who you are; the session's
// access token is made from that name.
package com.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public class Session {
    private static Session activeSession;

    /**
     * Null until the dialog is answered, where the SDK's session starts out CREATED.
     */
    private SessionState state;
    private String userName;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /** Opens a new active session; with allowLoginUI the login dialog asks who the user is. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
        final Session session = new Session();
        activeSession = session;
        if (!allowLoginUI) {
            return session;
        }
        final EditText name = new EditText(activity);
        name.setHint("Facebook name");
        new AlertDialog.Builder(activity)
                .setTitle("Log in to Facebook")
                .setView(name)
                .setPositiveButton("Log In", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any text, even an empty one, opens the session; the SDK's login checks a
                        // real account.
                        session.userName = name.getText().toString().trim();
                        session.state = SessionState.OPENED;
                        callback.call(session, session.state, null);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        session.state = SessionState.CLOSED_LOGIN_FAILED;
                        callback.call(session, session.state, new FacebookOperationCanceledException("Login cancelled"));
                    }
                })
                .show();
        return session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public String getAccessToken() {
        return isOpened() ? "token-" + userName : null;
    }

    String getUserName() {
        return userName;
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        userName = null;
        if (activeSession == this) {
            activeSession = null;
        }
    }
}
