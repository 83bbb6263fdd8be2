/*
 * Shows a pull-to-refresh grid of records from the "response" app-data collection, filtered to
 * active ones and sorted descending on "_kmd", ten at a time. onCreateView builds a LocationClient
 * and calls init, which finds the views and sets up the store with its cache and offline store.
 * init then logs in if needed and fetches the first page. A pull-down goes through fetchResponses,
 * which replaces mainResults; a pull-up goes through fetchResponsesSkip, which appends a page to
 * mainResults and rebuilds the adapter on the joined array. Every path ends by hiding the spinner
 * and ending the refresh indicator, and the location client is connected only between onStart and
 * onStop.
 */
package com.evrilix.cleanindia.view;

import android.content.Context;
import android.content.IntentSender;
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

import java.util.Arrays;

public class HomeFragment extends Fragment implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * Request code passed to startResolutionForResult in onConnectionFailed, so the activity
	 * result it produces can be told apart.
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	TextView noFeeds;
	private Context mContext;

	CategoryHeaderListAdapter adapter;

	private PullToRefreshGridView mListView;

	private ProfileController mProfileController;

	Client mKinveyClient;
	AsyncAppData<Response> mResponse;

	/**
	 * Static, so it is shared by every instance of this fragment. refreshView reaches the adapter
	 * through it; onDestroy lets it go, with the activity that it holds.
	 */
	static CategoryHeaderListAdapter categoryAdapter;

	private String mSelectedParentCategoryId;

	TextView mTitle;

	ProgressBar progressBar;

	/**
	 * First visible grid position at the previous scroll-state change, compared with the current
	 * one to choose whether to hide or show the bottom bar.
	 */
	private int lastposition = 0;
	LocationClient mLocationClient;
	/**
	 * Page size used by both queries; skip is the offset that fetchResponses reads.
	 */
	int limit = 10;
	int skip = 0;
	boolean y = true;

	/**
	 * Rows loaded so far. It starts as an empty array rather than null, so concat and the length
	 * read in onPullUpToRefresh work before any fetch succeeds.
	 */
	Response[] mainResults = new Response[0];

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.home, container, false);
		mContext = getActivity();
		// The fragment serves as both connection and failure listener; the client must exist here
		// because onStart, which runs after onCreateView, calls connect on it.
		mLocationClient = new LocationClient(mContext, this, this);
		init(rootView);
		return rootView;
	}    

	private void init(View rootView) {

		mProfileController = new ProfileController(mContext);

		mListView = (PullToRefreshGridView) rootView.findViewById(R.id.category_listView);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_loading);

		mTitle = (TextView) rootView.findViewById(R.id.textView);
		mTitle.setVisibility(View.GONE);
		noFeeds = (TextView) rootView.findViewById(R.id.no_feeds);
		noFeeds.setVisibility(View.GONE);

		mKinveyClient = BootstrapApplication.getInstance().getKinveyService();

		mResponse = mKinveyClient.appData("response", Response.class);
		// Both policies are set before the first get below, so every fetch in this fragment goes
		// through the same cache and offline store.
		mResponse.setCache(new InMemoryLRUCache(), CachePolicy.NETWORKFIRST);
		mResponse.setOffline(OfflinePolicy.ONLINE_FIRST, new SqlLiteOfflineStore(getActivity()));

		// A stored "boolean" flag triggers one extra fetch without the spinner and is then
		// cleared, so it fires once per time it is set; the login path below fetches again
		// regardless.
		if(Utils.getSharedPreferences("boolean", mContext)){
			fetchResponses(false);
			Utils.setSharedPreferences("boolean", false, mContext);
		}

		// Either branch ends in a fetch with the spinner once a user is logged in. If the login
		// fails, nothing is fetched and onGetFailure says so.
		getDefaultLogin();

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Resetting the offset makes fetchResponses load the first page, whose result
				// replaces mainResults instead of being appended.
				skip=0;
				fetchResponses(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Each pull-up asks for the rows after those already loaded, so a page that failed
				// or came back empty is asked for again. A pull-down resets skip to 0 before fetching.
				skip=mainResults.length;
				fetchResponsesSkip(skip);
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// A higher first-visible index than last time means the user scrolled down, so the
				// bar is hidden; a lower one shows it. From 3 to 7 hides it, from 7 to 3 shows it,
				// and equal positions change nothing.
				int currentPosition = absListView.getFirstVisiblePosition();
				if(currentPosition > lastposition) {
					if(MainActivity.isBottomBarShown())
						MainActivity.hideBottomBar();
				}
				if(currentPosition < lastposition) {
					if(!MainActivity.isBottomBarShown())
						MainActivity.showBottomBar();
				}
				lastposition = currentPosition;
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void getDefaultLogin() {
		// The login callback runs later, so the first fetch with the spinner starts only after a
		// session exists.
		if(!mKinveyClient.user().isUserLoggedIn()){
			mProfileController.getDefaultLogin(new KinveyUserCallback() {
				@Override
				public void onSuccess(User _user) {
					fetchResponses(true);
				}
				@Override
				public void onFailure(Throwable t) {
					onGetFailure();
				}
			});
		}
		else{
			fetchResponses(true);
		}
	}

	/**
	 * Used only for pull-up. Online, the query takes the given offset and its result goes to
	 * onGetSuccessSkip to be appended. Offline, the plain get runs without the query and its
	 * result goes to onGetSuccess, which shows it but leaves mainResults as it was.
	 */
	public void fetchResponsesSkip(int skipLimit){
		noFeeds.setVisibility(View.GONE);
		if(mKinveyClient.user().isUserLoggedIn()){
			if(Utils.hasConnection()){
				Query mCriteria = mKinveyClient.query(); 
				mCriteria.addSort("_kmd",AbstractQuery.SortOrder.DESC);
				mCriteria.equals("active", true);
				mCriteria.setLimit(limit);
				mCriteria.setSkip(skipLimit);
				mResponse.get(mCriteria, new KinveyListCallback<Response>() {
					@Override
					public void onSuccess (Response[] result) {
						onGetSuccessSkip(result);
						mListView.onRefreshComplete();
					}
					@Override
					public void onFailure (Throwable error) {
						onGetFailure();
						mListView.onRefreshComplete();
					}
				});
			}
			else{
				mResponse.get(new KinveyListCallback<Response>() {
					@Override
					public void onSuccess (Response[] result) {
						onGetSuccess(result);
						mListView.onRefreshComplete();
					}
					@Override
					public void onFailure (Throwable error) {
						onGetFailure();
						mListView.onRefreshComplete();
					}
				});
			}
		}
		else{
			// Without a session no request is made; the spinner and refresh indicator are stopped
			// here, and the toast appears only when there is also no connection.
			progressBar.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			if(!Utils.hasConnection())
				Utils.showCenteredToast(mContext, "Connect to Internet");
		}
	}

	/**
	 * start is true on the login path, which shows the spinner; the pull-down and the stored-flag
	 * fetch pass false and rely on the pull-to-refresh indicator. On success the result becomes
	 * mainResults before it is shown, so a later pull-up counts its offset from this page.
	 */
	public void fetchResponses(boolean start){
		if(start)
			progressBar.setVisibility(View.VISIBLE);
		noFeeds.setVisibility(View.GONE);
		if(mKinveyClient.user().isUserLoggedIn()){
			if(Utils.hasConnection()){
				Query mCriteria = mKinveyClient.query(); 
				mCriteria.addSort("_kmd",AbstractQuery.SortOrder.DESC);
				mCriteria.equals("active", true);
				mCriteria.setLimit(limit);
				mCriteria.setSkip(skip);
				mResponse.get(mCriteria, new KinveyListCallback<Response>() {
					@Override
					public void onSuccess (Response[] result) {
						mainResults = result;
						onGetSuccess(result);
						mListView.onRefreshComplete();
					}
					@Override
					public void onFailure (Throwable error) {
						onGetFailure();
						mListView.onRefreshComplete();
					}
				});
			}
			else{
				// Offline, the user is warned and a get with no query is made, so neither the
				// limit, the skip nor the active filter is applied.
				Utils.showCenteredToast(mContext, "Check your internet connection");
				mResponse.get(new KinveyListCallback<Response>() {
					@Override
					public void onSuccess (Response[] result) {
						mainResults = result;
						onGetSuccess(result);
						mListView.onRefreshComplete();
					}
					@Override
					public void onFailure (Throwable error) {
						onGetFailure();
						mListView.onRefreshComplete();
					}
				});
			}
		}
		else{
			progressBar.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			if(!Utils.hasConnection())
				Utils.showCenteredToast(mContext, "No user found - Please login");
		}
	}

	/**
	 * Shared by both fetch methods and by a failed login, so it clears the spinner itself instead
	 * of relying on the caller.
	 */
	private void onGetFailure() {
		progressBar.setVisibility(View.GONE);
		mListView.onRefreshComplete();
		Utils.showCenteredToast(mContext, "Unable to Fetch Feeds. Check Your Internet Connection");
	}

	private void onGetSuccess(Response[] response) {
		// A null or empty result keeps the adapter already set and only reports that nothing more
		// came back.
		if(response!=null && response.length>0){
			progressBar.setVisibility(View.GONE);
			noFeeds.setVisibility(View.GONE);
			// Both branches do the same thing: a fresh adapter over the whole result is built and
			// set on the grid.
			if(categoryAdapter == null){
				categoryAdapter = new CategoryHeaderListAdapter(mContext, response);
				mListView.setAdapter(categoryAdapter);
				mListView.onRefreshComplete();
			}
			else{
				categoryAdapter = new CategoryHeaderListAdapter(mContext, response);
				mListView.setAdapter(categoryAdapter);
				mListView.onRefreshComplete();
			}
		}else{
			progressBar.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			Utils.showCenteredToast(mContext, "No more posts are available");
		}
	}

	private void onGetSuccessSkip(Response[] response) {
		// On an empty or null page mainResults is untouched, so the next pull-up asks for the same
		// offset again.
		if(response!=null && response.length>0){
			Utils.showCenteredToast(mContext, "Posts Updated");
			progressBar.setVisibility(View.GONE);
			noFeeds.setVisibility(View.GONE);
			if(categoryAdapter == null){
				categoryAdapter = new CategoryHeaderListAdapter(mContext, concat(mainResults, response));
				mListView.setAdapter(categoryAdapter);
				mListView.onRefreshComplete();
				// mainResults still holds the old rows here, so this selects the last row before
				// the new page. With 10 old rows and 10 new ones it selects index 9. Before any
				// first page has loaded, mainResults is empty.
				mListView.getRefreshableView().setSelection(mainResults.length-1);
				// Assigned only after setSelection, which needs the length from before the join.
				mainResults = concat(mainResults, response);
			}
			else{
				categoryAdapter = new CategoryHeaderListAdapter(mContext, concat(mainResults, response));
				mListView.setAdapter(categoryAdapter);
				mListView.onRefreshComplete();
				mListView.getRefreshableView().setSelection(mainResults.length-1);
				mainResults = concat(mainResults, response);
			}
		}else{
			progressBar.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			Utils.showCenteredToast(mContext, "No more posts are available");
		}
	}


	public static <T> T[] concat(T[] first, T[] second) {
		// Arrays.copyOf keeps the runtime component type of first, so a Response[] in gives a
		// Response[] out. With 10 and 3 elements the result has 13, with second copied into
		// indices 10 to 12.
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}


	@Override
	public void onConnected(Bundle dataBundle) {
		if(mLocationClient.getLastLocation() == null){
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// With a resolution, Play services starts its own activity to fix the failure; without
		// one, only the numeric error code is shown.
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
		// Connecting here and disconnecting in onStop keeps the location client connected only
		// while the fragment is started.
		mLocationClient.connect();
		super.onStart();
	}

	@Override
	public void onStop() {
		if(mLocationClient!=null){
			mLocationClient.disconnect();
		}
		super.onStop();    
	}

	@Override
	public void onDestroy() {
		// Clearing the static lets the next instance build its own adapter. From here until a
		// later fetch succeeds, refreshView would throw a NullPointerException.
		categoryAdapter = null;
		super.onDestroy();
	}

	/**
	 * Redraws the grid from the adapter's current array without fetching; callers need an adapter
	 * already set by a successful fetch.
	 */
	public static void refreshView() {
		categoryAdapter.notifyDataSetChanged();
	}

}
