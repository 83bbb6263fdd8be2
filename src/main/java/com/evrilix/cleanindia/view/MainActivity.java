/*
 * Runs the main screen: a ViewPager of pages, three navigation buttons that highlight the current
 * page, a camera button and a gallery button for posting a photo, and an options menu for gallery,
 * profile, about and login or logout. Both photo routes end by starting PostResponseActivity with
 * a file path: the camera through the helper superclass and onPhotoUriFound, the gallery through
 * onActivityResult. Posting and profile actions first check the stored "login" preference and send
 * users who are not logged in to FaqActivity. The camera and gallery views and the slide
 * animations are static, so fragments such as NearByFrag can hide and show this bottom bar through
 * the static methods. onCreate must run ButterKnife.inject before init, because init attaches
 * listeners to the injected buttons.
 */
package com.evrilix.cleanindia.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyUserCallback;
import com.kinvey.java.User;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.controller.ProfileController;
import com.evrilix.cleanindia.image.ImageUtils;
import com.evrilix.cleanindia.util.CameraIntentHelperActivity;
import com.evrilix.cleanindia.util.Utils;
import com.evrilix.cleanindia.view.adapter.TabsPagerAdapter;

import java.io.File;
import java.io.IOException;

public class MainActivity extends CameraIntentHelperActivity implements ActionBar.TabListener {

    private static final int ACTION_TAKE_PHOTO_B = 1;
    /**
     * Results with this request code are passed on to onCameraIntentResult of the helper
     * superclass.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Request code of the image chooser opened by startFilePicker; onActivityResult turns its
     * result into a file path.
     */
    private static final int SELECT_A_PHOTO = 2;

    /**
     * Static so the static bottom-bar methods can reach them; init assigns them again each time an
     * activity is created, so they refer to the latest one.
     */
    static ImageView imageCamera, gallery;
    static Animation slideUp, slideDown;
    /**
     * Filled by ButterKnife.inject in onCreate; they stay null until then, so init must not run
     * earlier.
     */
    @InjectView(R.id.image_home)   ImageView home;
    @InjectView(R.id.image_nearby) ImageView nearby;
    @InjectView(R.id.image_map)    ImageView map;
    public Bundle temp;
    Activity activity;
    HomeFragment fragment;
    /**
     * mPhotoPath holds the path of a picked gallery image, and mCurrentPhotoPath holds the camera
     * photo path that sendPic passes on.
     */
    String mPhotoPath, mCurrentPhotoPath;
    private ViewPager viewPager;
    private ActionBar actionBar;
    private TabsPagerAdapter mAdapter;
    private String[] tabs = {"Feed", "Map"};
    private Context mContext;

    /**
     * Shown while logout runs; the callback from getKinveyUserCallback dismisses it on success and
     * on failure.
     */
    ProgressDialog progressDialog = null;
    MenuItem loginMenu;

    protected Client mKinveyClient;
    private ProfileController mProfileController;

    View.OnClickListener mTakePicOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startCameraIntent();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        setContentView(R.layout.activity_main);
        // Must come before init, which calls setOnClickListener on home, nearby and map.
        ButterKnife.inject(this);

        temp = savedInstanceState;
        activity = this;

        StorageUtils.getCacheDirectory(getApplicationContext());

        // Sets mContext and mKinveyClient, which the preference and session checks below read.
        init();

        // handling first time call of activity
        if (!Utils.getSharedPreferences("firstLogin", mContext)){
            // The flag is stored before FaqActivity opens, so the FAQ appears only on the first
            // launch.
            Utils.setSharedPreferences("firstLogin", true, mContext);

            Utils.startActivity(mContext, FaqActivity.class);
        }

        // in case of an already logged in user
        if (Utils.getSharedPreferences("login", mContext) &&
                mKinveyClient.user().isUserLoggedIn()){
            // Push initializer
            mKinveyClient.push().initialize(this.getApplication());
        }

        // The page listener is registered only after this call, so this first jump to page 0 does
        // not reach setNavigation.
        viewPager.setCurrentItem(0, false);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted navigation button in step when the user swipes between
                // pages.
                setNavigation(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * init function to initialise views and variables
     */
    private void init() {
        mContext = this;
        mKinveyClient = BootstrapApplication.getInstance().getKinveyService();

        imageCamera = (ImageView) findViewById(R.id.imageCamera);
        imageCamera.setOnClickListener(mTakePicOnClickListener);
        gallery = (ImageView) findViewById(R.id.imageGallery);

        mProfileController = new ProfileController(mContext);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to two pages on each side of the current one alive, so they are not rebuilt
        // when the user returns to them.
        viewPager.setOffscreenPageLimit(2);

        actionBar = getActionBar();
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);

        slideDown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
        slideUp = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);

        // Each navigation button highlights itself first and then moves the pager: home to page 0,
        // nearby to 1, map to 2.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNavigation(0);
                viewPager.setCurrentItem(0);

            }
        });

        nearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNavigation(1);
                viewPager.setCurrentItem(1);

            }
        });

        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNavigation(2);
                viewPager.setCurrentItem(2);

            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the login flag, FaqActivity opens with request code 1; case 1 of
                // onActivityResult then opens the picker if a login took place.
                if (!Utils.getSharedPreferences("login", mContext)){
                    Utils.showCenteredToast(mContext, "Please login before you start posting");

                    Intent intent = new Intent(mContext, FaqActivity.class);
                    startActivityForResult(intent, 1);
                }
                else {
                    startFilePicker();
                }
            }
        });
    }

    /**
     * add tabs as per the array tabs size
     */
    private void addTabs() {
        // Adds one action bar tab per entry of tabs, with this activity as the listener.
        for (String tab_name : tabs) {
            actionBar.addTab(actionBar.newTab().setText(tab_name)
                    .setTabListener(this));
        }
    }

    /**
     * Action bar Options button for Home feeds page
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean state = false;

        switch (item.getItemId()) {

            // Gated in the same way as the gallery button, with a different message.
            case R.id.action_gallery:
            if (!Utils.getSharedPreferences("login", mContext)){
                Utils.showCenteredToast(mContext, "Not Logged In, first Login");

                Intent intent = new Intent(mContext, FaqActivity.class);
                startActivityForResult(intent, 1);
            }
            else {
                startFilePicker();
            }
            state = true;
            break;

            case R.id.action_profile:
                // The profile needs a network connection; when offline only a toast is shown.
                if (Utils.hasConnection()) {
                    if (!Utils.getSharedPreferences("login", mContext)){

                        Utils.startActivity(mContext, FaqActivity.class);
                    }
                    else {
                        Utils.startActivity(mContext, ProfileActivity.class);
                    }
                }
                else {
                    Utils.showCenteredToast(mContext, "Connect to Internet to View Profile");
                }

                state = true;
                break;

            case R.id.action_about:

                Utils.startActivity(mContext, FaqActivity.class);
                state = true;
                break;

            // This item acts as both login and logout, and onPrepareOptionsMenu sets its title.
            // When logged in, it logs out and then signs in again with the default account; the
            // callback's success counts as a finished logout.
            case R.id.action_logout:
                if (Utils.hasConnection()) {
                    if (!Utils.getSharedPreferences("login", mContext)){

                        Utils.startActivity(mContext, FaqActivity.class);
                    }
                    else {
                        progressDialog = ProgressDialog.show(this, "Please wait",
                                "We are updating your profile");
                        progressDialog.show();
                        mProfileController.getLogout();
                        mProfileController.getDefaultLogin(getKinveyUserCallback());
                    }
                }
                else {
                    Utils.showCenteredToast(mContext, "Please Connect to Internet");
                }
                state = true;
                break;

            default:
                // Items not handled above go to the superclass, and its result is returned.
                state = super.onOptionsItemSelected(item);
                break;
        }
        return state;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs each time the menu is prepared, so the title follows the current "login" flag.
        loginMenu = menu.findItem(R.id.action_logout);

        if (!Utils.getSharedPreferences("login", mContext)) {
            loginMenu.setTitle("Log In");
        } else {

            loginMenu.setTitle("Logout");
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Creates a new image file through ImageUtils and records its absolute path in
     * mCurrentPhotoPath for sendPic.
     */
    private File setUpPhotoFile() throws IOException
    {
        File f = ImageUtils.createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();

        return f;
    }

    private void sendPic()
    {
        // Passes the camera photo path to PostResponseActivity.
        Utils.startActivity(mContext, PostResponseActivity.class , mCurrentPhotoPath);
    }

    @Override
    protected void onPhotoUriFound()
    {
        // photoUri is set by the helper superclass; its path is used directly as the file path.
        mCurrentPhotoPath = photoUri.getPath();
        Log.e("Jordan", mCurrentPhotoPath );
        sendPic();
    }

    @Override
    protected void onPhotoUriNotFound()
    {
        super.onPhotoUriNotFound();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // Return from FaqActivity, opened with request code 1. The result code is ignored. The
            // picker opens only if there is a connection, the "login" flag is set and the Kinvey
            // session is logged in; offline shows a toast, and in every other case nothing
            // happens.
            case 1:
                if (Utils.hasConnection()) {
                    if (!Utils.getSharedPreferences("login", mContext)){
                    }
                    else {
                        if (BootstrapApplication.getInstance().getKinveyService().user().isUserLoggedIn()) {
                            startFilePicker();
                        }
                    }
                } else
                    Utils.showCenteredToast(mContext, "Check your Internet Connection");
                break;

            // A cancelled pick delivers null data, and then nothing happens. Otherwise the picked
            // content Uri is resolved to a file path through the MediaStore DATA column of its
            // first row.
            case SELECT_A_PHOTO:

                if (data != null) {

                    Uri selected_image = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selected_image, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    String imageFilePath = cursor.getString(0);
                    cursor.close();
                    mPhotoPath = imageFilePath;

                    if (mPhotoPath != null) {
                        @SuppressWarnings("deprecation")
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inScaled = true;
                        // Setting inJustDecodeBounds is undone on the next line, so decodeFile
                        // decodes the full bitmap. The bitmap is not kept; it only confirms the
                        // file decodes, and a file that does not decode yields null and starts
                        // nothing.
                        bounds.inJustDecodeBounds = true;

                        bounds.inJustDecodeBounds = false;
                        Bitmap bm = BitmapFactory.decodeFile(mPhotoPath, bounds);
                        if (bm != null) {
                            Utils.startActivity(mContext, PostResponseActivity.class, mPhotoPath);
                        }
                    }
                }
                break;

            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                // Camera results go to the superclass helper, which calls onPhotoUriFound or
                // onPhotoUriNotFound.
                onCameraIntentResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Action for getting picture from file chooser such as Google Photos etc
     */
    public void startFilePicker() {
        // Asks for any image through ACTION_PICK, wrapped in a chooser so the user can pick the
        // gallery app.
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(i, "Complete action using"), SELECT_A_PHOTO);
    }

    /**
     * This handles the user Response of Login
     * @return callback
     */
    private KinveyUserCallback getKinveyUserCallback() {

        // Used after logout, which then signs in again with the default account. Both outcomes
        // dismiss progressDialog, so it must have been shown first, as the logout branch does.
        KinveyUserCallback callback = new KinveyUserCallback() {
            @Override
            public void onFailure(Throwable error) {
                Log.e("EXAMPLECO", "Login Failure", error);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(final User user) {
                Utils.showCenteredToast(mContext, "Log out successful");
                progressDialog.dismiss();
            }
        };

        return callback;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Moves the pager to the page at the selected tab's index.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * INVISIBLE keeps the views' layout space, and no animation is played on hide.
     */
    public static void hideBottomBar() {
        imageCamera.setVisibility(View.INVISIBLE);
        gallery.setVisibility(View.INVISIBLE);
    }

    public static boolean isBottomBarShown() {

        // Only imageCamera is checked, and any state other than INVISIBLE, including GONE, counts
        // as shown.
        return imageCamera.getVisibility() != View.INVISIBLE;
    }

    /**
     * Both views slide in with the shared slideUp animation.
     */
    public static void showBottomBar() {
        imageCamera.setVisibility(View.VISIBLE);
        imageCamera.startAnimation(slideUp);
        gallery.setVisibility(View.VISIBLE);
        gallery.startAnimation(slideUp);
    }

    /**
     * Returns all three navigation buttons to the unselected look: a black background with a
     * yellow icon.
     */
    public void resetNavigation() {
        home.setBackgroundColor(getResources().getColor(R.color.black));
        nearby.setBackgroundColor(getResources().getColor(R.color.black));
        map.setBackgroundColor(getResources().getColor(R.color.black));


        home.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_feed_yellow));
        nearby.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_nearby_yellow));
        map.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_map_yellow));
    }

    /**
     * Resets all buttons, then gives the one at position the enabled colour and a black icon. For
     * example, 1 leaves home and map black with yellow icons and highlights nearby. Positions
     * outside 0 to 2 change nothing, not even the reset.
     */
    public void setNavigation(int position) {
        switch (position) {
            case 0:
                resetNavigation();
                home.setBackgroundColor(getResources().getColor(R.color.enabled));
                home.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_feed_black));
                break;
            case 1:
                resetNavigation();
                nearby.setBackgroundColor(getResources().getColor(R.color.enabled));
                nearby.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_nearby_black));
                break;
            case 2:
                resetNavigation();
                map.setBackgroundColor(getResources().getColor(R.color.enabled));
                map.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_map_black));
                break;
            default:
                break;
        }
    }
}
