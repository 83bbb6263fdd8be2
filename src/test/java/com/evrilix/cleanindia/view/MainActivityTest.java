/*
 * Drives MainActivity under Robolectric and checks, through its shadow, which screens it starts,
 * which toasts it shows, and how its page buttons, camera, gallery and options menu react to login
 * state and connectivity. start() closes the Facebook session and builds a fresh activity before
 * every test, so each test begins logged out, and the first start has already queued a FaqActivity
 * intent. That is why most tests first drain one intent with getNextStartedActivity. Login and
 * logout go through TestData and the shared client(), and idle() runs queued work before any
 * result is read.
 */
package com.evrilix.cleanindia.view;

import static com.evrilix.cleanindia.TestData.client;
import static com.evrilix.cleanindia.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes Bitmap.createBitmap and compress produce real JPEG bytes, so the
 * files written by writePhoto hold a real image and are not empty.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Rebuilt in start() before every test, so no test sees another test's clicks or started
     * intents.
     */
    private MainActivity activity;

    @Before
    public void start() {
        // Must run before the activity is built, because what the activity starts and enables at
        // creation depends on whether a user is logged in.
        TestData.closeFacebookSession();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work that setup posted to the main looper finish before a test inspects the
        // activity.
        idle();
    }

    /**
     * Throws NullPointerException if no intent was started or the intent has no explicit
     * component.
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Assumes the button's background is a ColorDrawable; any other background fails with
     * ClassCastException.
     */
    private int highlight(View button) {
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    @Test
    public void firstStartOpensFaqOnceAndInitialisesPushForALoggedInUser() {
        // Logged out, the first start opens FaqActivity and leaves push disabled.
        assertEquals(FaqActivity.class.getName(), started(shadowOf(activity).getNextStartedActivity()));
        assertFalse(client().push().isPushEnabled());

        TestData.login("Asha");
        // A second activity built after login starts nothing and turns push on, so push setup
        // follows the login at creation time.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(client().push().isPushEnabled());
    }

    @Test
    public void buttonsAndSwipesMoveThePageAndTheHighlight() {
        int enabled = activity.getResources().getColor(R.color.enabled);
        int black = activity.getResources().getColor(R.color.black);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.pager);

        // Button to page mapping checked here and below: home is page 0, nearby is page 1, map is
        // page 2.
        activity.nearby.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(enabled, highlight(activity.nearby));
        assertEquals(black, highlight(activity.home));

        // Setting the page directly, as a swipe does, also moves the highlight. So the colours
        // follow the pager's page change and not only the button clicks.
        pager.setCurrentItem(2);
        assertEquals(enabled, highlight(activity.map));
        assertEquals(black, highlight(activity.nearby));

        activity.home.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(enabled, highlight(activity.home));
        assertEquals(black, highlight(activity.map));
    }

    @Test
    public void cameraPhotoGoesToPostResponseActivityAndNoPhotoSaysSo() throws Exception {
        activity.findViewById(R.id.imageCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled capture must not reach PostResponseActivity; it only shows the toast checked
        // next.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("No photo was taken", ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.imageCamera).performClick();
        camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is started for result with request code 100, and that result is routed by
        // this code.
        assertEquals(100, camera.requestCode);
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs under Robolectric, so the test writes the JPEG itself at the EXTRA_OUTPUT
        // location the activity chose. The activity then finds a real file when the OK result
        // arrives.
        writePhoto(new File(photo.getPath()));

        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostResponseActivity.class.getName(), started(post));
        // The photo's file path is handed on under the key named by R.string.params, the same key
        // PostResponseTest uses to open that screen.
        assertEquals(photo.getPath(), post.getStringExtra(activity.getString(R.string.params)));
    }

    @Test
    public void galleryAsksForLoginFirstThenPostsThePickedImage() throws Exception {
        // Discards the FaqActivity intent queued by the first start, so the next read sees only
        // what the gallery tap starts.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.imageGallery).performClick();
        assertEquals("Please login before you start posting", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult faq = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FaqActivity.class.getName(), started(faq.intent));
        // Logged out, the gallery tap diverts to FaqActivity for result with request code 1.
        assertEquals(1, faq.requestCode);

        // The login must happen before the OK result is delivered; the activity re-checks the user
        // and only then opens the image chooser.
        TestData.login("Asha");
        shadowOf(activity).receiveResult(faq.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());

        File image = new File(activity.getCacheDir(), "picked.jpg");
        writePhoto(image);
        Uri picked = TestData.pickedImage(activity, image);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostResponseActivity.class.getName(), started(post));
        // The activity resolves the picked content Uri back to the file's path before passing it
        // to PostResponseActivity.
        assertEquals(image.getPath(), post.getStringExtra(activity.getString(R.string.params)));
    }

    @Test
    public void menuOpensProfileAboutAndLogsOutWithItsTitleFollowingTheLogin() {
        shadowOf(activity).getNextStartedActivity();
        // A PopupMenu serves only as a source of a real Menu. onCreateOptionsMenu fills it and
        // must run before onPrepareOptionsMenu, which retitles the items it created.
        Menu menu = new PopupMenu(activity, activity.home).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertEquals("Log In", menu.findItem(R.id.action_logout).getTitle());
        // While logged out, the profile item sends the user to FaqActivity instead of
        // ProfileActivity.
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        assertEquals(FaqActivity.class.getName(), started(shadowOf(activity).getNextStartedActivity()));

        TestData.login("Asha");
        // The title only changes when the menu is prepared again, so each login-state change is
        // followed by another onPrepareOptionsMenu call.
        activity.onPrepareOptionsMenu(menu);
        assertEquals("Logout", menu.findItem(R.id.action_logout).getTitle());
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        assertEquals(ProfileActivity.class.getName(), started(shadowOf(activity).getNextStartedActivity()));
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(FaqActivity.class.getName(), started(shadowOf(activity).getNextStartedActivity()));

        shadowOf(activity).clickMenuItem(R.id.action_logout);
        idle();
        // After logout the test expects the client to hold a user named admin, not to have no user
        // at all.
        assertEquals("Log out successful", ShadowToast.getTextOfLatestToast());
        assertEquals("admin", client().user().get("username"));
        activity.onPrepareOptionsMenu(menu);
        assertEquals("Log In", menu.findItem(R.id.action_logout).getTitle());
    }

    @Test
    public void profileNeedsAConnection() {
        shadowOf(activity).getNextStartedActivity();
        TestData.login("Asha");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        assertEquals("Connect to Internet to View Profile", ShadowToast.getTextOfLatestToast());
        // Offline, the profile item only toasts and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Writes a 640 by 480 JPEG at quality 80. Shared with PostActionsTest's package neighbours as
     * a source of a real image file.
     */
    static void writePhoto(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
    }
}
