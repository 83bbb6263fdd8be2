/*
 * Drives MainActivity's three pages against posts saved before the activity starts. It covers the
 * home feed's paging and offline cache, the bottom bar reacting to scrolling, the nearby page's
 * distance filter around a GPS fix or saved point, the map markers, and opening a tapped post.
 * Each test seeds data first, then start builds the activity and idles so the first loads have
 * finished, and the pages are read through their grids' adapters.
 */
package com.evrilix.cleanindia.view;

import static com.evrilix.cleanindia.TestData.idle;
import static com.evrilix.cleanindia.TestData.post;
import static com.evrilix.cleanindia.TestData.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.entity.Response;
import com.evrilix.cleanindia.util.Utils;
import com.google.android.gms.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    private MainActivity activity;

    private MainActivity start() {
        // setup runs create, start, resume and visible; the activity is kept so that page can
        // reach its fragment manager.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private Fragment page(int position) {
        // FragmentPagerAdapter tags each page with the pager id and position, so this finds the
        // fragment TabsPagerAdapter created for that position.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private PullToRefreshGridView grid(int position) {
        return (PullToRefreshGridView) page(position).getView().findViewById(R.id.category_listView);
    }

    private static String category(ListAdapter adapter, int position) {
        return ((Response) adapter.getItem(position)).getCategory();
    }

    private static void scrollTo(PullToRefreshGridView grid, int position) {
        // Moving the selection puts the grid at its end or its top, so a following pull starts
        // from there; idle lays the grid out.
        grid.getRefreshableView().setSelection(position);
        idle();
    }

    private static void setFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        LocationManager manager = (LocationManager) BootstrapApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // Only the last known GPS location is faked; a page that has already loaded picks it up on
        // its next refresh, as the pull after the fix moves shows.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static void setOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) BootstrapApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void homeShowsTheTenNewestActivePostsAndPagesOnWithPullUp() {
        // Twelve active posts, post0 to post11, then one inactive post that must never appear.
        for (int i = 0; i < 12; i++) {
            post("owner", "post" + i, 28.6, 77.2, true);
        }
        post("owner", "hidden", 28.6, 77.2, false);
        start();
        ListAdapter adapter = grid(0).getRefreshableView().getAdapter();
        assertEquals(10, adapter.getCount());
        // The first page holds the ten newest posts: post11 down to post2.
        assertEquals("post11", category(adapter, 0));
        assertEquals("post2", category(adapter, 9));

        scrollTo(grid(0), 11);
        // Pulling up at the last cell appends the remaining two, post1 and post0.
        pull(grid(0), false);
        adapter = grid(0).getRefreshableView().getAdapter();
        assertEquals(12, adapter.getCount());
        assertEquals("post11", category(adapter, 0));
        assertEquals("post0", category(adapter, 11));

        scrollTo(grid(0), 11);
        // With all twelve shown, another pull up finds nothing more and only shows a toast.
        pull(grid(0), false);
        assertEquals("No more posts are available", ShadowToast.getTextOfLatestToast());

        post("owner", "newest", 28.6, 77.2, true);
        scrollTo(grid(0), 0);
        // Pulling down at the top reloads from the start, so the list falls back to ten, led by
        // the post saved after start.
        pull(grid(0), true);
        adapter = grid(0).getRefreshableView().getAdapter();
        assertEquals(10, adapter.getCount());
        assertEquals("newest", category(adapter, 0));
    }

    @Test
    public void homeOfflineShowsTheCachedPosts() {
        post("owner", "cached", 28.6, 77.2, true);
        start();
        // Saved after the first load; the refresh runs offline, so this post must not appear and
        // the list keeps the one cached post.
        post("owner", "unseen", 28.6, 77.2, true);
        setOffline();
        pull(grid(0), true);
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        ListAdapter adapter = grid(0).getRefreshableView().getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("cached", category(adapter, 0));
    }

    @Test
    public void bottomBarHidesWhenTheFeedScrollsDownAndShowsWhenItScrollsUp() {
        for (int i = 0; i < 12; i++) {
            post("owner", "post" + i, 28.6, 77.2, true);
        }
        start();
        PullToRefreshGridView grid = grid(0);
        GridView cells = grid.getRefreshableView();
        // Jumping to cell 9 counts as scrolling down, which hides the camera and gallery buttons;
        // returning to 0 counts as scrolling up, which shows them.
        scrollTo(grid, 9);
        // The idle scroll state is delivered by hand after each jump, and visibility is checked
        // after that call.
        grid.onScrollStateChanged(cells, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageCamera).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageGallery).getVisibility());

        scrollTo(grid, 0);
        grid.onScrollStateChanged(cells, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageCamera).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageGallery).getVisibility());
    }

    @Test
    public void nearbyShowsActivePostsWithinTwentyMilesOfTheFixNewestFirst() {
        setFix(28.6139, 77.2090);
        // Seen from the fix, near is about 9 miles away and far about 68 miles north; inactive is
        // close but not active, and nearest, saved last, is under a mile away.
        post("owner", "near", 28.70, 77.10, true);
        post("owner", "far", 29.60, 77.20, true);
        post("owner", "inactive", 28.61, 77.21, false);
        post("owner", "nearest", 28.61, 77.21, true);
        start();
        // The fix is stored as text, and the double 77.2090 prints as 77.209.
        assertEquals("28.6139", Utils.getSharedPreferencesString("lat", activity));
        assertEquals("77.209", Utils.getSharedPreferencesString("lan", activity));
        ListAdapter adapter = grid(1).getRefreshableView().getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("nearest", category(adapter, 0));
        assertEquals("near", category(adapter, 1));

        post("owner", "new nearby", 28.62, 77.20, true);
        pull(grid(1), true);
        // The pull-down reload adds new nearby, which is under a mile from the fix.
        assertEquals(3, grid(1).getRefreshableView().getAdapter().getCount());

        // Moving the fix about 380 miles north leaves no post in reach: the grid loses its
        // adapter, no_feeds shows and the refresh indicator stops.
        setFix(34.15, 77.58);
        pull(grid(1), true);
        assertNull(grid(1).getRefreshableView().getAdapter());
        assertEquals(View.VISIBLE, page(1).getView().findViewById(R.id.no_feeds).getVisibility());
        assertFalse(grid(1).isRefreshing());
    }

    @Test
    public void nearbySaysWhenNothingIsNear() {
        // The only post is about 1,080 miles from this fix, so the page shows no_feeds and hides
        // its spinner.
        setFix(12.97, 77.59);
        post("owner", "delhi", 28.61, 77.21, true);
        start();
        assertEquals(View.VISIBLE, page(1).getView().findViewById(R.id.no_feeds).getVisibility());
        assertEquals(View.GONE, page(1).getView().findViewById(R.id.progressBar_loading).getVisibility());
    }

    @Test
    public void nearbyWithoutAFixUsesTheSavedPoint() {
        // No GPS fix is set, so the page uses the lat and lan preferences saved here.
        Utils.setSharedPreferences("lat", "28.6139", BootstrapApplication.getInstance());
        Utils.setSharedPreferences("lan", "77.2090", BootstrapApplication.getInstance());
        post("owner", "next door", 28.6140, 77.2091, true);
        // This post is about 1.9 miles from the saved point, and the test expects it left out, so
        // a search from the saved point reaches less far than that.
        post("owner", "two miles away", 28.6400, 77.2200, true);
        start();
        ListAdapter adapter = grid(1).getRefreshableView().getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("next door", category(adapter, 0));
    }

    @Test
    public void mapPageMarksEachActivePost() {
        post("owner", "road", 28.61, 77.21, true);
        post("owner", "park", 19.07, 72.87, true);
        post("owner", "old", 12.97, 77.59, false);
        start();
        // There are two markers, not three, because the inactive post is left off; the first
        // marker belongs to the first saved post.
        List<Marker> markers = ((MapFrag) page(2)).mMap.getMarkers();
        assertEquals(2, markers.size());
        assertEquals("road", markers.get(0).getTitle());
        assertEquals(28.61, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(77.21, markers.get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void tappingAPostOpensIt() {
        post("owner", "first", 28.6, 77.2, true);
        // Saved last, so this is the newest post and sits at position 0.
        Response second = post("owner", "second", 28.6, 77.2, true);
        start();
        GridView cells = grid(0).getRefreshableView();
        // A fresh cell from getView carries the click listener, so clicking it follows the same
        // path as a tap.
        cells.getAdapter().getView(0, null, cells).performClick();
        assertEquals(FullResponseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(second.getId(), BootstrapApplication.getMainResponse().getId());
    }
}
