/*
 * Helpers the tests share: they reach the application's own backend client, write posts and a
 * logged-in user into it, and drive the UI with touch gestures and a faked picker result. Every
 * backend call is asynchronous, so each helper that needs data calls idle, which runs the main
 * looper where the callbacks land. The Result callbacks keep the success value and turn any
 * failure into an AssertionError.
 */
package com.evrilix.cleanindia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrilix.cleanindia.entity.CustomUser;
import com.evrilix.cleanindia.entity.Response;
import com.evrilix.cleanindia.util.Utils;
import com.facebook.Session;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyDeleteCallback;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.android.callback.KinveyUserCallback;
import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.model.KinveyDeleteResponse;
import com.kinvey.java.model.KinveyMetaData;

import org.robolectric.fakes.BaseCursor;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** What the tests share: the running app's backend, posts saved to it, a logged-in user, gestures. */
public class TestData {

    public static Client client() {
        return BootstrapApplication.getInstance().getKinveyService();
    }

    /** Runs what is due on the main thread, layout and animation frames included. */
    public static void idle() {
        // Advancing the looper clock by 500 ms also runs tasks posted with a delay that falls
        // inside that window, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Saves a post with a read-all ACL; a post saved later is newer. */
    public static Response post(String ownerId, String category, double lat, double lon, boolean active) {
        Response response = new Response();
        CustomUser owner = new CustomUser();
        owner.setId(ownerId);
        owner.setName("Name of " + ownerId);
        response.set("userInfo", owner);
        response.set("ownerId", ownerId);
        response.set("category", category);
        response.set("address", category + " street");
        response.set("fileUrl", "file:///none/" + category + ".jpg");
        response.setActive(active);
        // Stored as longitude, then latitude, the reverse of this method's argument order.
        response.setGeocoord(Arrays.asList(lon, lat));
        KinveyMetaData.AccessControlList acl = new KinveyMetaData.AccessControlList();
        // Globally readable, so any account, not only the one that saved the post, can load it.
        acl.setGloballyReadable(true);
        response.setAcl(acl);
        Result<Response> saved = new Result<Response>();
        client().appData("response", Response.class).save(response, saved);
        idle();
        // Holds the saved entity, with its backend id, once idle has run the save callback.
        return saved.value;
    }

    /** The state a Facebook login through FaqActivity leaves: a Kinvey user with fbId and name, the "login" flag. */
    public static User login(String name) {
        // The token and fbId are derived from the name, so different names give different
        // accounts.
        client().user().loginFacebook("token-" + name, new UserResult());
        client().user().set("fbId", "fb-" + name);
        client().user().set("name", name);
        client().user().update(new UserResult());
        idle();
        Utils.setSharedPreferences("login", true, BootstrapApplication.getInstance());
        return client().user();
    }

    public static void closeFacebookSession() {
        // Closes a session left open by an earlier test; with no active session there is nothing
        // to do.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
    }

    /** A finger pulling the view down (or up) over its whole height, as pull-to-refresh expects. */
    public static void pull(View view, boolean down) {
        long time = SystemClock.uptimeMillis();
        // Example: for a view 1000 pixels high, the finger starts at y 500, moves to 600, 700 and
        // so on up to 1500, and lifts at 1500; pulling up mirrors this down to -500.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            float moved = y + (down ? step : -step) * view.getHeight() / 10f;
            // Each move is stamped one millisecond after the last, so the gesture's timestamps
            // keep increasing.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE, x, moved, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, x,
                y + (down ? 1 : -1) * view.getHeight(), 0));
        // idle lets the refresh listener's load and the layout that follows run before the caller
        // checks the view.
        idle();
    }

    /** The picker's answer for the image file: a media URI whose "_data" column holds its path. */
    public static Uri pickedImage(Context context, final File image) {
        // The name's hash only makes the URI distinct per file; the shadow resolver answers it
        // with the cursor below.
        Uri picked = Uri.parse("content://gallery/images/" + image.getName().hashCode());
        shadowOf(context.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return image.getPath();
            }

            @Override
            public void close() {
            }
        });
        return picked;
    }

    public static class Result<T> implements KinveyClientCallback<T> {
        public T value;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onFailure(Throwable error) {
            // Throwing here makes a failed backend call fail the test during idle, instead of
            // leaving value null.
            throw new AssertionError(error);
        }
    }

    /**
     * These subclasses only add the callback interface each backend call requires; the inherited
     * onSuccess and onFailure satisfy it.
     */
    public static class ListResult<T> extends Result<T[]> implements KinveyListCallback<T> {
    }

    public static class DeleteResult extends Result<KinveyDeleteResponse> implements KinveyDeleteCallback {
    }

    public static class UserResult extends Result<User> implements KinveyUserCallback {
    }
}
