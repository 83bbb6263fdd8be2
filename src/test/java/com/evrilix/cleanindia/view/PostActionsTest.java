/*
 * Exercises three screens against the local data client from TestData: the post detail screen
 * FullResponseActivity, the post share and delete screen ShareResponse, and the per-update action
 * screen shareFeedActivity. setUp logs in an owner, stores one post and makes it
 * BootstrapApplication's main response, which all three screens read. shareFeedActivity also reads
 * the update stored with BootstrapApplication.setComment, so each test sets that before building
 * the screen. The helpers save and read entities through client().appData, whose callbacks only
 * deliver their values after idle(). Facebook and Twitter paths are steered by installing packages
 * or resolve info in the shadow package manager and by answering the latest alert dialog.
 */
package com.evrilix.cleanindia.view;

import static com.evrilix.cleanindia.TestData.client;
import static com.evrilix.cleanindia.TestData.idle;
import static com.evrilix.cleanindia.TestData.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.TestData;
import com.evrilix.cleanindia.entity.Comment;
import com.evrilix.cleanindia.entity.CustomUser;
import com.evrilix.cleanindia.entity.Response;
import com.evrilix.cleanindia.util.Utils;
import com.facebook.Session;
import com.google.api.client.json.GenericJson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kinvey.java.Query;
import com.kinvey.java.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostActionsTest {

    /**
     * The application context, used for the cache directory, system services and shared
     * preferences.
     */
    private Context context;
    /**
     * The logged-in user from setUp and the creator of spot; several tests log in other users
     * later, so this may no longer be the current user.
     */
    private User owner;
    /**
     * The post every test works on; comment() links updates to it by its id.
     */
    private Response spot;

    @Before
    public void setUp() {
        // Closing the session before logging in keeps one test's Facebook state from reaching the
        // next.
        TestData.closeFacebookSession();
        context = BootstrapApplication.getInstance();
        owner = TestData.login("Owner");
        spot = post(owner.getId(), "park", 28.61, 77.21, true);
        // Every screen built in this class shows this post unless a test replaces it.
        BootstrapApplication.setMainResponse(spot);
    }

    /**
     * Builds an update whose author carries only an id and whose responseId ties it to spot. It
     * saves the update and idles so the save callback fills in the result. The returned update is
     * the stored one, carrying the id later assertions compare against.
     */
    private Comment comment(String authorId, String type, String imageUrl) {
        Comment comment = new Comment();
        CustomUser author = new CustomUser();
        author.setId(authorId);
        comment.set("userInfo", author);
        comment.set("responseId", spot.getId());
        comment.set("type", type);
        comment.set("imageUrl", imageUrl);
        TestData.Result<Comment> saved = new TestData.Result<Comment>();
        client().appData("comment", Comment.class).save(comment, saved);
        idle();
        return saved.value;
    }

    /**
     * An empty Query matches every entity, so this returns the whole collection; tests use it to
     * count what is left after deletes and saves.
     */
    private static <T> T[] stored(String collection, Class<T> type) {
        TestData.ListResult<T> found = new TestData.ListResult<T>();
        client().appData(collection, type).get(new Query(), found);
        idle();
        return found.value;
    }

    /**
     * The pull-to-refresh list adds header views, so the list's adapter is a
     * HeaderViewListAdapter. Unwrapping it makes counts and positions cover only real updates.
     */
    private static ListAdapter updates(Activity screen) {
        ListAdapter adapter = ((PullToRefreshListView) screen.findViewById(R.id.updates_list)).getRefreshableView().getAdapter();
        return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    /**
     * Registers a package with the shadow package manager, so checks for an installed app by
     * package name succeed from then on.
     */
    private static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(BootstrapApplication.getInstance().getPackageManager()).installPackage(app);
    }

    private static void openFacebookSession(Activity activity) {
        // The empty callback ignores state changes; later share clicks only read the session this
        // call opens.
        Session.openActiveSession(activity, true, (session, state, exception) -> { });
        // Confirming the dialog that opening the session raises is what leaves the session open
        // for the tests that follow.
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private static void answerLatestDialog(int button) {
        // Throws NullPointerException if no alert dialog has been shown. The idle afterwards lets
        // the click's posted work run before the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void postScreenShowsThePostAndItsUpdatesAndAddsTextAndPhotoUpdates() throws Exception {
        comment("someone", "TEXT", null);
        comment(owner.getId(), "IMAGE", "file:///none/update.jpg");
        // The two updates are saved before the screen is built, so it loads them while starting
        // up.
        FullResponseActivity screen = Robolectric.buildActivity(FullResponseActivity.class).setup().get();
        idle();
        assertEquals("park street", ((TextView) screen.findViewById(R.id.response_address)).getText().toString());
        assertEquals("Posted by Name of " + owner.getId(), ((TextView) screen.findViewById(R.id.response_poster)).getText().toString());
        // The image loader's key for a view can carry more than the bare url, so only the prefix
        // is compared with the post's file url.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) screen.findViewById(R.id.response_image)).startsWith(spot.getFileUrl()));
        assertEquals(2, updates(screen).getCount());
        // The later-saved image update comes first, so updates are listed newest first.
        assertEquals("IMAGE", ((Comment) updates(screen).getItem(0)).getType());

        ((EditText) screen.findViewById(R.id.update_input)).setText("Swept clean");
        screen.findViewById(R.id.add_text).performClick();
        idle();
        // A new text update is put at position 0 and carries the logged-in user's name, the TEXT
        // type and the post's id.
        Comment text = (Comment) updates(screen).getItem(0);
        assertEquals("Swept clean", text.getText());
        assertEquals("TEXT", text.getType());
        assertEquals("Owner", text.getUserInfo().getName());
        assertEquals(spot.getId(), text.getResponseId());

        screen.findViewById(R.id.add_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        File photo = new File(context.getCacheDir(), "after.jpg");
        PostResponseTest.writeImage(photo, 100, 100);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(TestData.pickedImage(screen, photo)));
        idle();
        Comment image = (Comment) updates(screen).getItem(0);
        // Four updates: the two loaded at start, plus the text update and this photo update.
        assertEquals(4, updates(screen).getCount());
        assertEquals("IMAGE", image.getType());
        // Equal file lengths show the stored image is the picked file's bytes, not a re-encoded
        // copy.
        assertEquals(photo.length(), new File(Uri.parse(image.getImageUrl()).getPath()).length());

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.updates_list)).getRefreshableView();
        // Tapping a row opens shareFeedActivity and leaves the tapped update in
        // BootstrapApplication for that screen to read.
        updates(screen).getView(0, null, list).performClick();
        assertEquals(shareFeedActivity.class.getName(), startedClass(screen));
        assertEquals(image.getId(), BootstrapApplication.getComment().getId());
    }

    @Test
    public void facebookShareUsesTheAppElseTheWebDialogElseAsksForLogin() {
        ShareResponse share = Robolectric.buildActivity(ShareResponse.class).setup().get();
        // With no open Facebook session, the share button toasts, closes the screen and sends the
        // user to FaqActivity.
        share.shareFb.performClick();
        assertEquals("Please login to start sharing", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        assertEquals(FaqActivity.class.getName(), startedClass(share));

        // A new screen is needed because the previous one is already finishing.
        share = Robolectric.buildActivity(ShareResponse.class).setup().get();
        openFacebookSession(share);
        share.shareFb.performClick();
        // Without the Facebook app installed, sharing falls back to a web dialog; declining it
        // yields the cancel toast.
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());

        // Once the Facebook app's package is present, sharing goes to that app for result instead
        // of the web dialog.
        install("com.facebook.katana");
        share.shareFb.performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(share).getNextStartedActivityForResult();
        assertEquals("com.facebook.katana", facebook.intent.getPackage());
        shadowOf(share).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent());
        // Returning from the app hides the progress bar, whatever result the app sent.
        assertEquals(View.GONE, share.progressBar.getVisibility());
    }

    @Test
    public void twitterShareSendsThePhotoToTheTwitterApp() throws Exception {
        File photo = new File(context.getCacheDir(), "spot.jpg");
        PostResponseTest.writeImage(photo, 100, 100);
        // Points the post's image at a real local file, so the share can attach bytes that exist.
        spot.set("fileUrl", Uri.fromFile(photo).toString());
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), twitter);

        ShareResponse share = Robolectric.buildActivity(ShareResponse.class).setup().get();
        share.shareTw.performClick();
        Intent tweet = null;
        // The tweet is prepared off the main thread, so the test polls up to 100 times every 50
        // ms, about 5 seconds, idling between tries. If nothing arrives, tweet stays null and the
        // next line fails with NullPointerException.
        for (int wait = 0; tweet == null && wait < 100; wait++) {
            Thread.sleep(50);
            idle();
            tweet = shadowOf(share).getNextStartedActivity();
        }
        assertEquals("com.twitter.composer.ComposerActivity", tweet.getComponent().getClassName());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("#SwachhBharat"));
        // The attached stream must point at a non-empty file, so the photo was copied or saved
        // before the intent was sent.
        assertTrue(new File(((Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void inviteUsesMessengerElseTheRequestsDialog() {
        ShareResponse share = Robolectric.buildActivity(ShareResponse.class).setup().get();
        openFacebookSession(share);
        share.inviteFr.performClick();
        // Without the messenger package, inviting opens the requests dialog; confirming it gives
        // the sent toast.
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());

        // With that package installed, the invite goes straight to it instead of the dialog.
        install("com.facebook.orca");
        share.inviteFr.performClick();
        assertEquals("com.facebook.orca", shadowOf(share).getNextStartedActivity().getPackage());
    }

    @Test
    public void theOwnerDeletesThePostAndTheTitleAndCancelLeave() {
        // A second post by another user shows that the delete removes only spot; exactly one post,
        // this one, must be left.
        Response others = post("someone", "road", 28.6, 77.2, true);
        ShareResponse share = Robolectric.buildActivity(ShareResponse.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline attempt.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        share.delete.performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // Offline, the confirmed delete only toasts, and the screen stays open for the retry.
        assertEquals("Can't Delete, Check Your Internet Connection", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        share.delete.performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(share.isFinishing());
        Response[] left = stored("response", Response.class);
        assertEquals(1, left.length);
        assertEquals(others.getId(), left[0].getId());

        // The current user does not own this post, so the delete button is hidden.
        BootstrapApplication.setMainResponse(others);
        share = Robolectric.buildActivity(ShareResponse.class).setup().get();
        assertEquals(View.GONE, share.delete.getVisibility());
        // The title sends the user back to MainActivity, and the button closes the screen.
        share.textDialogTitle.performClick();
        assertEquals(MainActivity.class.getName(), startedClass(share));
        share.button.performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void thePostsOwnerMakesAnImageUpdateTheAfterPicture() {
        // Built first so its image view exists; marking the after picture must update this already
        // open screen.
        FullResponseActivity screen = Robolectric.buildActivity(FullResponseActivity.class).setup().get();
        BootstrapApplication.setComment(comment("someone", "IMAGE", "file:///none/after.jpg"));
        shareFeedActivity actions = Robolectric.buildActivity(shareFeedActivity.class).setup().get();
        idle();
        // An image update by another user on the logged-in owner's post allows sharing and the
        // after-picture action but not deleting.
        assertEquals(View.VISIBLE, actions.shareFb.getVisibility());
        assertEquals(View.GONE, actions.delete.getVisibility());
        assertEquals(View.VISIBLE, actions.featured.getVisibility());

        actions.featured.performClick();
        idle();
        assertTrue(actions.isFinishing());
        Response featured = stored("response", Response.class)[0];
        assertTrue(featured.isFeatured());
        // The featured post keeps the update's image url as its featured url, and the open detail
        // screen switches its image to it.
        assertEquals("file:///none/after.jpg", featured.getFeaturedUrl());
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) screen.findViewById(R.id.response_image))
                .startsWith("file:///none/after.jpg"));
    }

    @Test
    public void theAuthorDeletesATextUpdateWhichOffersNoSharingNorAfterPicture() {
        // A second login makes the update's author the current user, a different user from the
        // post's owner.
        User author = TestData.login("Author");
        BootstrapApplication.setComment(comment(author.getId(), "TEXT", null));
        shareFeedActivity actions = Robolectric.buildActivity(shareFeedActivity.class).setup().get();
        idle();
        // A text update has no image, so both share buttons and the after-picture action are
        // hidden.
        assertEquals(View.GONE, actions.shareFb.getVisibility());
        assertEquals(View.GONE, actions.shareTw.getVisibility());
        assertEquals(View.GONE, actions.featured.getVisibility());

        actions.delete.performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(actions.isFinishing());
        // The confirmed delete removes the update from storage, leaving the comment collection
        // empty.
        assertEquals(0, stored("comment", Comment.class).length);
    }

    @Test
    public void updateActionsOpenForALoggedOutUserAndForAPostWithoutItsCreatorsId() {
        BootstrapApplication.setComment(comment(owner.getId(), "IMAGE", "file:///none/after.jpg"));
        // Logged out, no one can delete, even though the update's author is the post's owner.
        client().user().logout();
        shareFeedActivity actions = Robolectric.buildActivity(shareFeedActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, actions.delete.getVisibility());

        TestData.login("Owner");
        // Replacing spot makes the next update point at a post stored with a null creator id.
        spot = post(null, "road", 28.6, 77.2, true);
        BootstrapApplication.setComment(comment(owner.getId(), "IMAGE", "file:///none/after.jpg"));
        actions = Robolectric.buildActivity(shareFeedActivity.class).setup().get();
        idle();
        // The author, logged in again, may delete the update, but the after-picture action stays
        // hidden because no creator id matches.
        assertEquals(View.VISIBLE, actions.delete.getVisibility());
        assertEquals(View.GONE, actions.featured.getVisibility());
    }

    @Test
    public void aLoggedInUserReportsAnUpdateAsSpam() {
        Comment update = comment(owner.getId(), "IMAGE", "file:///none/after.jpg");
        // The reporter logs in only after the update is saved, so the report's userId differs from
        // the update's author.
        User reporter = TestData.login("Reporter");
        BootstrapApplication.setComment(update);
        shareFeedActivity actions = Robolectric.buildActivity(shareFeedActivity.class).setup().get();
        actions.spam.performClick();
        idle();
        assertEquals("We have marked this post for review.", ShadowToast.getTextOfLatestToast());
        // The spam record links the post, the reporter and the update, and is the only entity in
        // its collection.
        GenericJson report = stored("spam", GenericJson.class)[0];
        assertEquals(spot.getId(), report.get("responseId"));
        assertEquals(reporter.getId(), report.get("userId"));
        assertEquals(update.getId(), report.get("commentId"));
        actions.cancel.performClick();
        assertTrue(actions.isFinishing());

        // The spam button follows the stored login flag, not only the client's session, so
        // clearing the flag hides it.
        Utils.setSharedPreferences("login", false, context);
        actions = Robolectric.buildActivity(shareFeedActivity.class).setup().get();
        assertEquals(View.GONE, actions.spam.getVisibility());
    }
}
