/*
 * Tests PostResponseActivity, the screen that gets a photo path, shows the photo scaled down,
 * looks up an address for the device's location, lets the user pick a category and a place, and
 * submits a post. GeocoderAnswers shadows every Geocoder, so addresses come from static lists the
 * test sets. setUp fixes a GPS last-known location, makes AsyncTasks run inline, and writes a 1600
 * by 1200 JPEG, which open() passes under the params extra. open() keeps the ActivityController so
 * a test can recreate the activity. savedPost() reads the single stored post back through client()
 * after idle().
 */
package com.evrilix.cleanindia.view;

import static com.evrilix.cleanindia.TestData.client;
import static com.evrilix.cleanindia.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.TestData;
import com.evrilix.cleanindia.util.ImageViewActivity;
import com.evrilix.cleanindia.util.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.api.client.json.GenericJson;
import com.kinvey.java.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PostResponseTest.GeocoderAnswers.class)
public class PostResponseTest {

    /** The geocoder service's answers, the same for every Geocoder the app makes. */
    @Implements(Geocoder.class)
    public static class GeocoderAnswers {
        /**
         * Static, so the answers are shared by every Geocoder and outlive a test. setUp resets
         * fromLocation each time, but fromLocationName is only set by the map search test and is
         * otherwise whatever it was last set to.
         */
        static List<Address> fromLocation, fromLocationName;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return fromLocation;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            return fromLocationName;
        }
    }

    private Context context;
    private File photo;
    private ActivityController<PostResponseActivity> controller;
    private PostResponseActivity activity;

    @Before
    public void setUp() throws Exception {
        // Running each AsyncTask's work directly on the calling thread means results are ready
        // once idle() drains the main looper, without waiting on other threads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestData.closeFacebookSession();
        context = BootstrapApplication.getInstance();
        // The fix matches the first geocoder address, so the marker, the address text and the
        // saved coordinates all agree.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6139);
        fix.setLongitude(77.2090);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        GeocoderAnswers.fromLocation = Arrays.asList(address("Rajpath, New Delhi", 28.6139, 77.2090));
        photo = new File(context.getCacheDir(), "spot.jpg");
        // 1600 pixels wide is shown 400 wide: the screen shows both test images at a quarter of
        // their width.
        writeImage(photo, 1600, 1200);
    }

    private static Address address(String line, double latitude, double longitude) {
        // The locale only feeds the Address constructor; the tests read just the address line and
        // coordinates.
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    static void writeImage(File file, int width, int height) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
    }

    private PostResponseActivity open() {
        Intent intent = new Intent(context, PostResponseActivity.class)
                .putExtra(context.getString(R.string.params), photo.getPath());
        // setup() creates, starts and resumes the activity; the controller is kept for recreate().
        controller = Robolectric.buildActivity(PostResponseActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private GoogleMap map() {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private android.graphics.Bitmap shownPhoto() {
        // Assumes the image view holds a BitmapDrawable; it fails with ClassCastException
        // otherwise.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
    }

    private static GenericJson savedPost() {
        TestData.ListResult<GenericJson> posts = new TestData.ListResult<GenericJson>();
        client().appData("response", GenericJson.class).get(new Query(), posts);
        idle();
        // Exactly one stored post is required, so a test may complete at most one submit before
        // calling this.
        assertEquals(1, posts.value.length);
        return posts.value[0];
    }

    @Test
    public void showsThePhotoTheAddressAndAMarker() {
        open();
        // 1600 / 4 = 400.
        assertEquals(400, shownPhoto().getWidth());
        assertEquals("Rajpath, New Delhi", text(R.id.text_location).getText().toString());
        List<Marker> markers = map().getMarkers();
        assertEquals(1, markers.size());
        assertEquals(28.6139, markers.get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void theTappedCategoryIsHighlightedAndKept() {
        open();
        text(R.id.text_park).performClick();
        text(R.id.text_toilet).performClick();
        assertEquals("Toilet", activity.category);
        int enabled = activity.getResources().getColor(R.color.enabled);
        assertEquals(enabled, ((ColorDrawable) text(R.id.text_toilet).getBackground()).getColor());
        // Tapping another category resets the earlier one's background to colour 0, so only the
        // last tap is highlighted and stored.
        assertEquals(0, ((ColorDrawable) text(R.id.text_park).getBackground()).getColor());
    }

    @Test
    public void thePlacePickedOnTheMapSearchReplacesTheDevicesAndIsPosted() {
        TestData.login("Asha");
        open();
        text(R.id.text_location).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MapSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // The place search is started for result with request code 1.
        assertEquals(1, search.requestCode);

        MapSearchActivity picker = Robolectric.buildActivity(MapSearchActivity.class, search.intent).setup().get();
        // The search screen opens showing the address already found for the device.
        assertEquals("Rajpath, New Delhi", ((TextView) picker.findViewById(R.id.search_address)).getText().toString());
        // Set before the search click, because the search asks the shadow geocoder by name.
        GeocoderAnswers.fromLocationName = Arrays.asList(address("Connaught Place", 28.6315, 77.2167));
        ((TextView) picker.findViewById(R.id.search_text)).setText("Connaught Place");
        picker.findViewById(R.id.search_button).performClick();
        picker.findViewById(R.id.search_done).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, result);
        assertEquals("Connaught Place", text(R.id.text_location).getText().toString());
        assertEquals(77.2167, map().getMarkers().get(0).getPosition().longitude, 1e-9);
        activity.findViewById(R.id.btn_submit).performClick();
        idle();
        // _geoloc is stored as longitude then latitude, here [77.2167, 28.6315], the picked place
        // and not the device's fix.
        assertEquals(Arrays.asList(77.2167, 28.6315), ((List<?>) savedPost().get("_geoloc")).stream()
                .map(n -> ((Number) n).doubleValue()).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void theMenusGalleryReplacesThePhotoAndAnInvalidImageClosesTheScreen() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.action_gallery);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Menu gallery picks use request code 2, separate from the place search's 1 and the
        // login's 3.
        assertEquals(2, picker.requestCode);
        File other = new File(context.getCacheDir(), "other.jpg");
        writeImage(other, 800, 1600);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(TestData.pickedImage(activity, other)));
        // The 800 by 1600 image is shown 200 wide, a quarter of its width as before.
        assertEquals(200, shownPhoto().getWidth());
        // After recreation the picked photo, not the original 1600-wide one, is shown again and
        // held in bitmap. So the replacement survives the recreate.
        activity = controller.recreate().get();
        idle();
        assertEquals(200, shownPhoto().getWidth());
        assertEquals(200, activity.bitmap.getWidth());

        File broken = new File(context.getCacheDir(), "broken.jpg");
        FileOutputStream out = new FileOutputStream(broken);
        out.write("not an image".getBytes());
        out.close();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(TestData.pickedImage(activity, broken)));
        // Bytes that do not decode as an image give the toast and close the screen.
        assertEquals("Image Uploaded is not Valid", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingThePhotoShowsItFullScreen() {
        open();
        activity.findViewById(R.id.imageView1).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        // The full-screen viewer gets a boolean flag rather than a path.
        assertTrue(full.getBooleanExtra("bitmap", false));
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, full).setup().get();
        ImageView shown = (ImageView) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        // assertSame shows the viewer displays the very same Bitmap object, not a decoded copy.
        assertSame(shownPhoto(), ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void submitUploadsThePhotoAndSavesThePost() {
        TestData.login("Asha");
        open();
        text(R.id.text_railway).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareResponse.class.getName(), share.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        GenericJson post = savedPost();
        String userId = client().user().getId();
        Map<?, ?> userInfo = (Map<?, ?>) post.get("userInfo");
        assertEquals(userId, userInfo.get("id"));
        // fbId, name and the picture url in userInfo come from the Facebook identity the test
        // login gives the user.
        assertEquals("fb-Asha", userInfo.get("fbId"));
        assertEquals("Asha", userInfo.get("name"));
        assertEquals("https://graph.facebook.com/fb-Asha/picture?type=normal", userInfo.get("fileUrl"));
        String fileId = (String) post.get("fileId");
        // The uploaded file's id starts with the user id and an underscore.
        assertTrue(fileId.startsWith(userId + "_"));
        assertTrue(new File(java.net.URI.create((String) post.get("fileUrl"))).length() > 0);
        assertEquals("Railway", post.get("category"));
        assertEquals("Rajpath, New Delhi", post.get("address"));
        assertEquals(userId, post.get("ownerId"));
        // Index 0 of _geoloc is the longitude, 77.2090, and index 1 the latitude, 28.6139.
        assertEquals(77.2090, ((Number) ((List<?>) post.get("_geoloc")).get(0)).doubleValue(), 1e-9);
        assertEquals(28.6139, ((Number) ((List<?>) post.get("_geoloc")).get(1)).doubleValue(), 1e-9);
        assertEquals(false, post.get("isFeatured"));
        assertEquals(true, post.get("active"));
        // The post's ACL has its gr flag set.
        assertEquals(true, ((Map<?, ?>) post.get("_acl")).get("gr"));
        // The saved post becomes the main response, which the ShareResponse screen started here
        // reads.
        assertEquals(post.get("_id"), BootstrapApplication.getMainResponse().getId());
    }

    @Test
    public void aFailedUserLookupAfterTheUploadEndsTheSubmit() {
        TestData.login("Asha");
        open();
        activity.findViewById(R.id.btn_submit).performClick();
        // Logging out after the click but before idle() lets the upload start while the later user
        // lookup fails. The failure must show its toast and dismiss the progress dialog.
        client().user().logout();
        idle();
        assertEquals("No user is logged in", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void submitWhileLoggedOutPostsAfterTheLogin() {
        open();
        activity.findViewById(R.id.btn_submit).performClick();
        ShadowActivity.IntentForResult faq = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FaqActivity.class.getName(), faq.intent.getComponent().getClassName());
        // Logged out, submitting first sends the user to FaqActivity with request code 3.
        assertEquals(3, faq.requestCode);

        TestData.login("Asha");
        // The login must happen before the OK result arrives; the activity then resumes the submit
        // on its own, with no second click.
        shadowOf(activity).receiveResult(faq.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("Asha", ((Map<?, ?>) savedPost().get("userInfo")).get("name"));
    }

    @Test
    public void submitSaysWhatIsMissing() {
        client().user().login("admin", "YOUR_PASSWORD", new TestData.UserResult());
        Utils.setSharedPreferences("login", true, context);
        open();
        activity.findViewById(R.id.btn_submit).performClick();
        idle();
        // With this account the submit ends in the generic failure toast.
        assertEquals("Something went wrong - try again!", ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_submit).performClick();
        // Offline, the submit stops at the connectivity check and shows the network toast.
        assertEquals("Unable to post. Check your internet connection", ShadowToast.getTextOfLatestToast());

        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // The network is still off here, yet the location toast shows, so the location check runs
        // before the connectivity check.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Unable to post. Location not available", ShadowToast.getTextOfLatestToast());
        // None of these failures closes the screen, so the user can fix the cause and submit
        // again.
        assertFalse(activity.isFinishing());
    }
}
