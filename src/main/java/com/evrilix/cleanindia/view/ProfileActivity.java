/*
 * Shows the signed-in user's profile: a name and picture taken from the user's metadata, and a
 * pull-to-refresh list of "response" records whose ownerId equals the current user's id. onCreate
 * sets up the layout, view binding, image options and backend client, then init applies fonts,
 * wires the button and refresh listeners and starts the metadata fetch, and finally
 * fetchResponses(true) loads the list with the spinner shown. A pull-down reloads through the same
 * method without the spinner. Each network step first checks Utils.hasConnection and shows a toast
 * instead when offline.
 */
package com.evrilix.cleanindia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kinvey.android.AsyncAppData;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.android.callback.KinveyUserCallback;
import com.kinvey.java.Query;
import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.controller.ProfileController;
import com.evrilix.cleanindia.entity.Response;
import com.evrilix.cleanindia.util.Utils;
import com.evrilix.cleanindia.view.adapter.CategoryHeaderListAdapter;

public class ProfileActivity extends Activity {

    /**
     * Holds this activity, and is used as the context for toasts, the controller, fonts and the
     * list adapter.
     */
    Context mContext;
    @InjectView(R.id.user_name)
    TextView userName;
    @InjectView(R.id.imageView_profile_image)
    ImageView profileImage;
    @InjectView(R.id.no_feeds)
    TextView noFeeds;
    @InjectView(R.id.text_facebook)
    Button logOut;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.listView)
    PullToRefreshListView mListView;
    ProfileController mProfileController;
    /**
     * Replaced with a fresh handle to the "response" collection on every fetchResponses call.
     */
    AsyncAppData<Response> mResponse;
    /**
     * Replaced by a new adapter each time a fetch returns at least one record.
     */
    CategoryHeaderListAdapter adap;
    boolean start;
    /**
     * Read by fetchResponses for the current user's id, so it must be set before the first fetch.
     */
    Client mkinveyClient;
    /**
     * Stays null until the metadata fetch succeeds.
     */
    User customUser;
    /**
     * Image-loading options shared by the profile picture request; built in onCreate before init
     * can trigger a load.
     */
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, otherwise the platform
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile);
        // Runs after setContentView because the injector looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);
        mContext = this;
        mProfileController = new ProfileController(mContext);
        // Caches images on disk and in memory, waits 100 ms before loading, scales exactly,
        // decodes as ARGB_8888, clears the view before each load and honours EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .delayBeforeLoading(100).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .resetViewBeforeLoading(true).considerExifParams(true).build();
        // Fetched before init and fetchResponses, which both depend on it.
        mkinveyClient = BootstrapApplication.getInstance().getKinveyService();
        init();
        fetchResponses(true);

    }

    public void init() {
        fetchUserInfo();
        String fontPath = "Lato-Reg.ttf";
        // Loads the font from the app's assets folder by file name; the same typeface is applied
        // to the button, the name and the empty-list message.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), fontPath);
        logOut.setTypeface(tf);
        userName.setTypeface(tf);
        noFeeds.setTypeface(tf);
        logOut.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          // With a connection, the button opens FaqActivity when
                                          // the "login" preference reads false; otherwise it logs
                                          // out, starts a default login whose result goes to
                                          // getKinveyUserCallback, and closes this screen.
                                          if (Utils.hasConnection()) {
                                              if (!Utils.getSharedPreferences("login", mContext)) {
                                                  Utils.startActivity(mContext, FaqActivity.class);
                                              } else {
                                                  Utils.showCenteredToast(mContext, "Please wait, We are updating your profile");
                                                  mProfileController.getLogout();
                                                  mProfileController.getDefaultLogin(getKinveyUserCallback());
                                                  finish();
                                              }
                                          } else {
                                              Utils.showCenteredToast(mContext, "Please Connect to Internet");
                                          }

                                      }
                                  }

        );
        // Pull-down passes false so only the list's own refresh indicator shows, not the centre
        // spinner.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                fetchResponses(false);
            }

            // Pull-up has no effect.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

            }
        });
    }


    private void fetchUserInfo() {
        if (Utils.hasConnection()) {
            // Requests the current user's metadata asynchronously; the callback fills in the name
            // and picture.
            BootstrapApplication.getInstance().getKinveyService().user().retrieveMetadata(new KinveyClientCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    customUser = user;
                    // Each field is checked for null separately, so a user without a name can
                    // still get a picture and the reverse.
                    if (customUser != null && customUser.get("name") != null) {
                        userName.setText(customUser.get("name").toString());
                    }
                    ImageAware imageAware = new ImageViewAware(profileImage, false);
                    if (customUser != null && customUser.get("fbId") != null) {
                        // The picture URL is built from the user's fbId and requested at normal
                        // size.
                        ImageLoader.getInstance().displayImage("https://graph.facebook.com/" + customUser.get("fbId").toString() + "/picture?type=normal", imageAware, options);

                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Utils.showCenteredToast(mContext, "Sorry, Failed to Fetch Information");
                }
            });
        } else {
            Utils.showCenteredToast(mContext, "Sorry, Please Connect to Internet");
        }
    }

    /**
     * start is true only for the first load from onCreate, which is the only time the centre
     * spinner is shown.
     */
    private void fetchResponses(boolean start) {
        if (start) {
            progressBar.setVisibility(View.VISIBLE);
        }
        mResponse = BootstrapApplication.getInstance().getKinveyService().appData("response", Response.class);
        Query query = new Query();
        // Limits the query to records whose ownerId matches the signed-in user's id.
        query.equals("ownerId", mkinveyClient.user().getId());
        if (Utils.hasConnection()) {
            mResponse.get(query, new KinveyListCallback<Response>() {
                @Override
                public void onSuccess(Response[] responses) {
                    // A null or empty result is treated like "no feeds": the message is shown
                    // instead of the list.
                    if (responses != null && responses.length > 0) {
                        if (adap == null) {
                            adap = new CategoryHeaderListAdapter(mContext, responses);
                            mListView.setAdapter(adap);
                        } else {
                            adap = new CategoryHeaderListAdapter(mContext, responses);
                            mListView.setAdapter(adap);
                        }
                        noFeeds.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // onRefreshComplete is called on every outcome, including failure and
                        // offline, so a pull-down indicator never stays spinning.
                        mListView.onRefreshComplete();
                    } else {
                        Utils.showCenteredToast(mContext, "Sorry, No feeds Available for You.");
                        noFeeds.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        mListView.onRefreshComplete();
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Utils.showCenteredToast(mContext, "Failed to Fetch Feeds");
                    noFeeds.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    mListView.onRefreshComplete();

                }
            });
        } else {
            // Offline, the previous list is left as it is, and the empty message is shown with the
            // spinner hidden.
            noFeeds.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            mListView.onRefreshComplete();
            Utils.showCenteredToast(mContext, "Please Connect to Internet");
        }

    }

    /**
     * Callback for the default login started from the logout button: failures are only logged, and
     * success shows the logout toast.
     */
    private KinveyUserCallback getKinveyUserCallback() {
        return new KinveyUserCallback() {
            public void onFailure(Throwable error) {
                Log.e("CLEANINDIA", "Login Failure", error);
            }

            public void onSuccess(User result) {
                Utils.showCenteredToast(mContext, "Log out successful");
            }
        };
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action; all other items go to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
