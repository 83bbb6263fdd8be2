/*
 * Shows active responses near the device in a pull-to-refresh grid. onStart connects the
 * LocationClient; onConnected stores the last fix as "lat" and "lan" strings in shared
 * preferences, then getDefaultLogin makes sure a Kinvey session exists before calling
 * fetchResponsesLocation. The fetch queries around the live fix with a radius of 20.0 and a limit
 * of 20, or around the stored coordinates with a radius of 0.5 and no limit, and onGetSuccess
 * installs a new adapter with the results. Scrolling the grid hides and shows MainActivity's
 * static bottom bar, and onStop disconnects the client.
 */
package com.evrilix.cleanindia.view;

import android.content.Context;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.kinvey.android.AsyncAppData;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.android.callback.KinveyUserCallback;
import com.kinvey.android.offline.SqlLiteOfflineStore;
import com.kinvey.java.Query;
import com.kinvey.java.User;
import com.kinvey.java.cache.CachePolicy;
import com.kinvey.java.cache.InMemoryLRUCache;
import com.kinvey.java.offline.OfflinePolicy;
import com.kinvey.java.query.AbstractQuery;
import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.controller.ProfileController;
import com.evrilix.cleanindia.entity.Response;
import com.evrilix.cleanindia.util.Utils;
import com.evrilix.cleanindia.view.adapter.CategoryHeaderListAdapter;

public class NearByFrag extends Fragment implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    /**
     * Request code passed to startResolutionForResult when Play Services offers a fix for a failed
     * connection.
     */
    private final static int
            CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    TextView noFeeds, mTitle;
    ProgressBar progressBar;
    CategoryHeaderListAdapter adap;
    Client mKinveyClient;
    LocationClient mLocationClient;
    AsyncAppData<Response> mResponse;
    CategoryHeaderListAdapter adapter;
    private Context mContext;
    private PullToRefreshGridView mListView;
    /**
     * First visible position at the last scroll state change, compared with the next one to decide
     * whether to hide or show the bottom bar.
     */
    private int lastposition = 0;
    private ProfileController mProfileController;
    boolean y = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.home2, container, false);
        mContext = getActivity();
        // The fragment serves as both connection and failure callback; the client is connected in
        // onStart, not here.
        mLocationClient = new LocationClient(mContext, this, this);
        init(rootView);

        return rootView;
    }

    /**
     *  Initialize Values
     * @param rootView
     */
    private void init(View rootView) {

        mProfileController = new ProfileController(mContext);
        mListView = (PullToRefreshGridView) rootView.findViewById(R.id.category_listView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_loading);
        noFeeds = (TextView) rootView.findViewById(R.id.no_feeds);
        mTitle = (TextView) rootView.findViewById(R.id.textView);
        mKinveyClient = BootstrapApplication.getInstance().getKinveyService();

        mTitle.setVisibility(View.VISIBLE);
        String fontPath = "Lato-Reg.ttf";
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), fontPath);
        mTitle.setTypeface(tf);

        mTitle.setText("Nearby Results");

        // Typed access to the "response" collection, with an in-memory LRU cache under the
        // network-first cache policy and a SQLite offline store under the online-first offline
        // policy.
        mResponse = mKinveyClient.appData("response", Response.class);
        mResponse.setCache(new InMemoryLRUCache<Response>(), CachePolicy.NETWORKFIRST);
        mResponse.setOffline(OfflinePolicy.ONLINE_FIRST,
                new SqlLiteOfflineStore<Response>(getActivity()));

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> tPullToRefreshBase) {
                // A pull-to-refresh passes false, so the full-screen progress bar stays hidden and
                // only the list's own refresh indicator runs.
                fetchResponsesLocation(false);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Runs only when the scroll state changes, not on every frame. For example, a
                // first visible item moving from 3 to 8 hides the bar, 8 to 2 shows it again, and
                // an equal position changes nothing.
                int currentPosition = absListView.getFirstVisiblePosition();
                if (currentPosition > lastposition) {
                    if (MainActivity.isBottomBarShown() == true) {
                        MainActivity.hideBottomBar();
                    }
                }
                if (currentPosition < lastposition) {
                    if (MainActivity.isBottomBarShown() == false) {
                        MainActivity.showBottomBar();
                    }
                }
                lastposition = currentPosition;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Called from onConnected, so every connection of the location client leads to a fetch with
     * the progress bar shown.
     */
    private void getDefaultLogin(){

        if (!mKinveyClient.user().isUserLoggedIn()) {
            // With no session, this logs in with the default account before fetching. A failed
            // login ends the loading with a message, and no fetch follows.
            mProfileController.getDefaultLogin(new KinveyUserCallback() {
                @Override
                public void onSuccess(User user) {
                    fetchResponsesLocation(true);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    onGetFailure();
                }
            });
        }
        else {
            fetchResponsesLocation(true);

        }
    }

    public void fetchResponsesLocation(final boolean start) {

        // start is true for the first load, which shows the progress bar; pull-to-refresh passes
        // false.
        if (start) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // noFeeds is hidden before each attempt; an empty or null result makes onGetSuccess show
        // it again.
        noFeeds.setVisibility(View.GONE);
        if (mKinveyClient.user().isUserLoggedIn()) {
            // While logged in but not yet connected, nothing is fetched here and the loading
            // ends. onConnected calls back once the location client connects.
            if (mLocationClient.isConnected()) {
                // The live branch needs both a network connection and a last known fix.
                if (Utils.hasConnection() && mLocationClient.getLastLocation() != null) {
                    Query query = mKinveyClient.query();
                    Double lat = mLocationClient.getLastLocation().getLatitude();
                    Double lon = mLocationClient.getLastLocation().getLongitude();
                    // Searches around the live fix within 20.0 on the "_geoloc" field, newest
                    // "_kmd" first, active responses only, and returns at most 20.
                    query.nearSphere("_geoloc", lat, lon, 20.0);
                    query.addSort("_kmd", AbstractQuery.SortOrder.DESC);
                    query.equals("active", true);
                    query.setLimit(20);

                    mResponse.get(query, new KinveyListCallback<Response>() {

                        @Override
                        public void onSuccess(final Response[] results) {

                            // A null result leaves the list untouched. An empty result also sets
                            // noFeeds as the empty view. The old adapter is detached before
                            // onGetSuccess installs a new one or, when empty, shows noFeeds and
                            // ends the loading.
                            if (results != null) {
                                if (results.length == 0) {
                                    mListView.setEmptyView(noFeeds);
                                }
                                mListView.setAdapter(null);
                                onGetSuccess(results);
                                mListView.onRefreshComplete();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            onGetFailure();
                            mListView.onRefreshComplete();
                        }
                    });
                } else if (Utils.getSharedPreferencesString("lat", mContext) != null &&
                        !"".equals(Utils.getSharedPreferencesString("lat", mContext)) &&
                        Utils.getSharedPreferencesString("lan", mContext) != null &&
                        !"".equals(Utils.getSharedPreferencesString("lan", mContext))) {

                    // Fallback that uses the coordinates stored by onConnected. Unlike the live
                    // branch, its results go to onGetSuccess even when null, and onGetSuccess
                    // treats null as empty.
                    Query query = mKinveyClient.query();
                    // The stored strings come from String.valueOf of a double, for example
                    // "12.97", so they parse back to the same value.
                    Double lat = Double.parseDouble(Utils.getSharedPreferencesString("lat", mContext));
                    Double lon = Double.parseDouble(Utils.getSharedPreferencesString("lan", mContext));
                    // The fallback radius is 0.5, much smaller than the live 20.0, and no result
                    // limit is set.
                    query.nearSphere("_geoloc", lat, lon, 0.5);
                    query.addSort("_kmd", AbstractQuery.SortOrder.DESC);
                    query.equals("active", true);

                    mResponse.get(query, new KinveyListCallback<Response>() {

                        @Override
                        public void onSuccess(final Response[] results) {
                            mListView.setAdapter(null);
                            onGetSuccess(results);
                            mListView.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            onGetFailure();
                            mListView.onRefreshComplete();
                        }
                    });
                } else {
                    // Neither a live fix nor stored coordinates: the loading ends, and a toast
                    // appears only when offline.
                    progressBar.setVisibility(View.GONE);
                    mListView.onRefreshComplete();
                    if (!Utils.hasConnection())
                        Utils.showCenteredToast(mContext, "Check Your Internet Connection");
                }
            } else {
                progressBar.setVisibility(View.GONE);
                mListView.onRefreshComplete();
            }
        }
        else {
            // Without a session the loading ends at once; up to two toasts explain why.
            progressBar.setVisibility(View.GONE);
            mListView.onRefreshComplete();
            if (!Utils.hasConnection())
                Utils.showCenteredToast(mContext, "Check Your Internet Connection");


            // Also warns when the location client is not connected or has no fix.
            if (!mLocationClient.isConnected() || mLocationClient.getLastLocation() == null){
                Utils.showCenteredToast(mContext, "Check Your Location in Settings");
            }
        }
    }

    /**
     * Shared end for a failed default login and a failed query: it hides the progress bar, stops
     * the refresh indicator and shows a message.
     */
    private void onGetFailure() {
        progressBar.setVisibility(View.GONE);
        mListView.onRefreshComplete();
        Utils.showCenteredToast(mContext, "Unable to Fetch Feeds.");
    }

    /**
     * Any non-empty result builds a new CategoryHeaderListAdapter and installs it, replacing
     * earlier results instead of adding to them. Null or empty results show noFeeds and a message.
     */
    private void onGetSuccess(Response[] results) {

        if (results != null && results.length > 0) {

            progressBar.setVisibility(View.GONE);

            if (adap == null) {
                adap = new CategoryHeaderListAdapter(mContext, results);
                mListView.setAdapter(adap);
                mListView.onRefreshComplete();
            }
            else {
                adap = new CategoryHeaderListAdapter(mContext, results);
                mListView.setAdapter(adap);
                mListView.onRefreshComplete();
            }
        }
        else {
            noFeeds.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            mListView.onRefreshComplete();
            Utils.showCenteredToast(mContext, "Unable to Fetch Feeds");
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Saves the fix as strings so later fetches have the stored-coordinates fallback when
        // getLastLocation returns null.
        if (mLocationClient.getLastLocation() != null) {
            Utils.setSharedPreferences("lat", String.valueOf
                    (mLocationClient.getLastLocation().getLatitude()), mContext);
            Utils.setSharedPreferences("lan", String.valueOf
                    (mLocationClient.getLastLocation().getLongitude()), mContext);
        }

        // Runs after the coordinates are saved, so a fallback fetch from this call can already use
        // them.
        getDefaultLogin();
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure with a resolution launches it on the host activity; otherwise a toast shows
        // only the numeric error code.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Utils.showCenteredToast(mContext, String.valueOf(connectionResult.getErrorCode()));
        }
    }

    @Override
    public void onStart() {
        // Connecting here pairs with the disconnect in onStop; onConnected arrives later and
        // starts the load.
        mLocationClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
        super.onStop();
    }


}
