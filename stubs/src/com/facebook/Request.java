// Stand-in for the Facebook SDK (its service is out of reach here): the "me" request answers the
// name given at login and an id made from it.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {
    private final Session session;
    private final GraphUserCallback callback;

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /** Answers on the main thread; the user is null without an open session. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = null;
                if (session.isOpened()) {
                    user = GraphObject.Factory.create(GraphUser.class);
                    // The id is the name's hashCode with the sign bit cleared (a hash of -5 gives
                    // 2147483643), not the account id Facebook would return.
                    user.setProperty("id", String.valueOf(session.getUserName().hashCode() & 0x7fffffff));
                    user.setProperty("name", session.getUserName());
                }
                callback.onCompleted(user, new Response());
            }
        });
    }
}
