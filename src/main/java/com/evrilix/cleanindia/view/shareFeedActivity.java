/*
 * Shows a dialog-styled list of actions for the comment held in BootstrapApplication: share its
 * response image to Facebook or Twitter, invite friends, delete it, feature it on its response, or
 * report it as spam. onCreate hides the rows the current user may not use and wires each row's
 * click to show progressBar and then start one action. The action paths hide progressBar again on
 * their success, failure, cancel or offline branches. The Kinvey client from BootstrapApplication
 * backs the delete, feature and spam actions, and every lifecycle call and activity result is
 * forwarded to UiLifecycleHelper so Facebook dialogs can report back.
 */
package com.evrilix.cleanindia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.kinvey.android.AsyncAppData;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyDeleteCallback;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.java.Query;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.model.KinveyDeleteResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.entity.Comment;
import com.evrilix.cleanindia.entity.Response;
import com.evrilix.cleanindia.entity.Spam;
import com.evrilix.cleanindia.util.TwitterUtility;
import com.evrilix.cleanindia.util.Utils;
import com.evrilix.cleanindia.view.adapter.FaqViewPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Every action reads its target from the static BootstrapApplication.getComment() or
 * getMainResponse() rather than from intent extras, so those must be set before this activity
 * starts.
 */
public class shareFeedActivity extends Activity {

    Activity activity;
    /**
     * Handle on the "comment" collection; it is created anew each time a delete is confirmed.
     */
    AsyncAppData<Comment> mComment;
    private Context mContext;
    /**
     * Set in onCreate before any listener is wired, so every action can use it.
     */
    protected Client mKinveyClient;

    private FaqViewPagerAdapter adapter;
    /**
     * Built in onCreate with a null session callback, so session state changes are not reported to
     * this activity; it is only used to track Facebook dialog calls.
     */
    private UiLifecycleHelper uiHelper;
    @InjectView(R.id.text_challenge)
    TextView textChallenge;
    @InjectView(R.id.text_challenge_desc)
    TextView textChallengeDesc;
    @InjectView(R.id.text_fb)
    TextView textFB;
    @InjectView(R.id.text_dialog_title)
    TextView textDialogTitle;
    @InjectView(R.id.button_cancel)
    Button cancel;
    @InjectView(R.id.text_fb_desc)
    TextView textFBDesc;
    @InjectView(R.id.text_tw)
    TextView textTW;
    @InjectView(R.id.text_tw_desc)
    TextView textTWDesc;
    @InjectView(R.id.share_facebook)
    RelativeLayout shareFb;
    @InjectView(R.id.share_twitter)
    RelativeLayout shareTw;
    @InjectView(R.id.invite_friends)
    RelativeLayout inviteFr;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.featured)
    RelativeLayout featured;
    @InjectView(R.id.delete)
    RelativeLayout delete;
    @InjectView(R.id.report_spam)
    RelativeLayout spam;

    @InjectView(R.id.text_featured)
    TextView mTextFeatured;
    @InjectView(R.id.text_featured_desc)
    TextView mTextFeaturedDesc;
    @InjectView(R.id.text_delete)
    TextView mTextDelete;
    @InjectView(R.id.text_delete_desc)
    TextView mTextDeleteDesc;
    @InjectView(R.id.text_spam)
    TextView mTextSpam;
    @InjectView(R.id.text_spam_desc)
    TextView mTextSpamDesc;

    /**
     * mSpam is created for each report; mResponse is created in getResponse during onCreate and
     * reused later by featureComment.
     */
    AsyncAppData<Spam> mSpam;
    AsyncAppData<Response> mResponse;
    /**
     * Owner id of the comment's response, filled in by getResponse's callback and then compared
     * with the current user id.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        activity = this;
        // request no title
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        mKinveyClient = BootstrapApplication.getInstance()
                .getKinveyService();
        // setContentView must follow requestWindowFeature, because window features have to be
        // requested before content is added. ButterKnife.inject needs the inflated layout, so
        // every @InjectView field is null until it runs.
        setContentView(R.layout.activity_share_feed2);
        ButterKnife.inject(this);
        // The bar starts hidden and is shown by each row's click handler before its action starts.
        progressBar.setVisibility(View.GONE);

        uiHelper = new UiLifecycleHelper(this, null);
        // Passing the saved state lets uiHelper restore a pending Facebook dialog call after the
        // activity is recreated.
        uiHelper.onCreate(savedInstanceState);

        // Only comments whose type is "IMAGE", compared without case, keep the Facebook and
        // Twitter rows; any other type hides both.
        if (BootstrapApplication.getComment().getType().equalsIgnoreCase("IMAGE")) {
        } else {
            shareFb.setVisibility(View.GONE);
            shareTw.setVisibility(View.GONE);
        }

        // As with each action row below, progressBar is shown before the action starts, so each
        // action path has to hide it again.
        shareFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                shareFacebook();
            }
        });

        shareTw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                tweetWithImage();
            }
        });

        inviteFr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                inviteFriendsByMessage();
            }
        });

        // Cancel closes the screen with no result and no server call.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Delete is visible only when the logged-in user id matches the comment author's id,
        // compared without case; a logged-out user, who has no id, never sees it.
        if (mKinveyClient.user().getId() == null || !mKinveyClient.user().getId().equalsIgnoreCase(BootstrapApplication.getComment().getUserInfo().getId())) {
            delete.setVisibility(View.GONE);
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                deleteComment();
            }
        });

        // Hidden until getResponse's callback confirms that the logged-in user owns the comment's
        // response; getResponse returns at once and that check finishes later.
        featured.setVisibility(View.GONE);
        getResponse();
        featured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                featureComment();
            }
        });

        // The spam row stays visible only while the boolean "login" preference is true.
        if(!Utils.getSharedPreferences("login", mContext)) {
            spam.setVisibility(View.GONE);
        }

        spam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                spamComment();
            }
        });

        // Both fonts are loaded from the app's assets folder; Typeface.createFromAsset throws if a
        // file is not there.
        String regularFontPath = "Lato-Reg.ttf";
        String boldFontPath = "Lato-Bol.ttf";



        Typeface regularTypeface = Typeface.createFromAsset(mContext.getAssets(),
                regularFontPath);
        Typeface boldTypeface = Typeface.createFromAsset(mContext.getAssets(),
                boldFontPath);

        // Titles use the bold face and descriptions the regular one.
        textFB.setTypeface(boldTypeface);
        textTW.setTypeface(boldTypeface);
        textChallenge.setTypeface(boldTypeface);
        textFBDesc.setTypeface(regularTypeface);
        textTWDesc.setTypeface(regularTypeface);
        textChallengeDesc.setTypeface(regularTypeface);
        mTextSpam.setTypeface(boldTypeface);
        mTextSpamDesc.setTypeface(regularTypeface);
        mTextDelete.setTypeface(boldTypeface);
        mTextFeatured.setTypeface(boldTypeface);
        mTextFeaturedDesc.setTypeface(regularTypeface);
        mTextDeleteDesc.setTypeface(regularTypeface);
        textDialogTitle.setTypeface(regularTypeface);

        // Tapping the title closes the screen just as the cancel button does.
        textDialogTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * mResponse is assigned before the login check, so featureComment finds a handle even though
     * this lookup is skipped when logged out. When the user is logged out, nothing is queried and
     * no message is shown.
     */
    private void getResponse(){

        mResponse = mKinveyClient.appData("response", Response.class);

        if (mKinveyClient.user().isUserLoggedIn()) {
            if (Utils.hasConnection()) {

                    Query query = mKinveyClient.query();
                    // Matches the response by its _id, which is the comment's responseId.
                    query.equals("_id", BootstrapApplication.getComment().getResponseId());
                    mResponse.get(query, new KinveyListCallback<Response>() {
                        @Override
                        public void onSuccess(Response[] response) {
                            // Only the first result is used, so the query is expected to match
                            // exactly one response; an empty result array would fail here. userId
                            // keeps its earlier value when the owner id is null, and it is null on
                            // first load, when the featured row stays hidden.
                            if(response[0].getCustomUser().getId() != null) {
                                userId = response[0].getCustomUser().getId();
                            }
                            /** compare this user id with the current user _id **/
                            if(userId != null && userId.equalsIgnoreCase(mKinveyClient.user().getId())) {

                                if( BootstrapApplication.getComment().getType().equalsIgnoreCase("IMAGE")) {
                                    featured.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        @Override
                        public void onFailure(Throwable throwable) {
                            // progressBar is not touched, because this lookup runs from onCreate
                            // rather than from a row click.
                            Toast.makeText(mContext, "Failed", Toast.LENGTH_LONG).show();
                        }
                        });
                } else {
                    Utils.showCenteredToast(mContext, "Check your Internet Connection");
                }
            }
    }

    /**
     * Asks for confirmation first; the progressBar shown by the click stays up while the dialog is
     * open. Only "Yes" sends the delete, and that needs a logged-in user and a connection.
     */
    private void deleteComment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to delete your update?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {



        // Creating the handle inside the "Yes" handler means no collection handle exists unless
        // the user confirms.
        mComment = mKinveyClient.appData("comment", Comment.class);

        if (mKinveyClient.user().isUserLoggedIn()) {
            if (Utils.hasConnection()) {


                            Query query = mKinveyClient.query();
                            // The delete query matches exactly the comment's own _id.
                            query.equals("_id", BootstrapApplication.getComment().getId());
                            mComment.delete(query, new KinveyDeleteCallback() {
                                @Override
                                public void onSuccess(KinveyDeleteResponse response) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(mContext, "We have removed your post." +
                                            "Pull Down to refresh.", Toast.LENGTH_LONG).show();
                                    // Closing after a successful delete returns to the previous
                                    // screen; the message asks the user to pull down there, so the
                                    // deleted post may still appear until that list is refreshed.
                                    finish();
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    progressBar.setVisibility(View.GONE);

                                    Toast.makeText(mContext, "Something went wrong! Try Again", Toast.LENGTH_LONG).show();
                                }
                            });
            } else {
                // Offline, the bar is hidden straight away and no request is sent.
                progressBar.setVisibility(View.GONE);
                Utils.showCenteredToast(mContext, "Please check your internet connection!");
            }
        }
                    }
                });
        // "No" cancels the dialog, as does dismissing it; either hides the progressBar that the
        // click handler showed before the dialog opened.
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // The dialog is cancellable, so a back press or an outside tap runs the cancel listener
        // and hides the bar, just as "No" does.
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reached only through the featured row, which getResponse shows after the ownership check, so
     * mResponse already exists. It fetches the response again, marks it featured with this
     * comment's image URL, saves it, and then refreshes FullResponseActivity before closing.
     */
    private void featureComment(){

        if (mKinveyClient.user().isUserLoggedIn()) {
            if (Utils.hasConnection()) {

                Query query = mKinveyClient.query();
                query.equals("_id", BootstrapApplication.getComment().getResponseId());

                mResponse.get(query, new KinveyListCallback<Response>() {
                    @Override
                    public void onSuccess(Response[] response) {
                        // Only the first match is edited; the query is by _id, so at most one
                        // response should come back.
                        Response temp = response[0];

                        // The saved response becomes readable by every user but not writable by
                        // all, so other users can view the featured picture without changing it.
                        temp.getAcl().setGloballyReadable(true);
                        temp.getAcl().setGloballyWriteable(false);
                        temp.setFeatured(true);
                        // The featured URL comes from the comment, not from the response's own
                        // file, so the comment's picture is the one shown as the after picture.
                        temp.setFeaturedUrl(BootstrapApplication.getComment().getImageUrl());


                        mResponse.save(temp, new KinveyClientCallback<Response>() {
                            @Override
                            public void onSuccess(Response response) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(mContext, "This update has been added as an after picture.", Toast.LENGTH_LONG).show();

                                // Hands the saved copy to FullResponseActivity so its image can
                                // show the new featured picture without fetching it again.
                                FullResponseActivity.refreshImageView(response);
                                finish();
                            }
                            @Override
                            public void onFailure(Throwable throwable) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(mContext, "Failed", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failed fetch hides the bar and shows the same short message as a
                        // failed save, so the two cannot be told apart on screen.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(mContext, "Failed", Toast.LENGTH_LONG).show();
                    }
                });



                } else {
                progressBar.setVisibility(View.GONE);
                Utils.showCenteredToast(mContext, "Check your Internet Connection");
            }
        }
    }

    /**
     * Saves a new Spam record that links the response id, the comment id and the reporting user's
     * id. Each tap saves another record, because this method looks for no earlier report. The
     * screen stays open after the save, unlike delete and feature.
     */
    private void spamComment() {

        mSpam = mKinveyClient.appData("spam", Spam.class);

        if (mKinveyClient.user().isUserLoggedIn()) {
            if (Utils.hasConnection()) {

                mKinveyClient.query();

                    Spam spam = new Spam();

                    spam.setResponseId(BootstrapApplication.getComment().getResponseId());
                    // The reporter is the current Kinvey user, so a logged-out user never reaches
                    // this point; the login check above returns first.
                    spam.setUserId(mKinveyClient.user().getId());
                    spam.setCommentId(BootstrapApplication.getComment().getId());

                    mSpam.save(spam, new KinveyClientCallback<Spam>() {
                        @Override
                        public void onSuccess(Spam spam) {
                            progressBar.setVisibility(View.GONE);
                            Utils.showCenteredToast(mContext, "We have marked this post for review.");
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            progressBar.setVisibility(View.GONE);
                            Utils.showCenteredToast(mContext, "Something went wrong ! Try again");

                        }
                    });

            } else {
                progressBar.setVisibility(View.GONE);
                Utils.showCenteredToast(mContext, "Can't Feature, Check your Internet Connection");
            }
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 hides the bar directly. Every result is then passed to uiHelper, which
        // matches it to a tracked Facebook dialog call and runs onError or onComplete; those hide
        // the bar too.
        if (requestCode == 1) {
            progressBar.setVisibility(View.GONE);
        }
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                progressBar.setVisibility(View.GONE);
                // The failure is only logged; the user sees no message.
                Log.e("Activity", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                progressBar.setVisibility(View.GONE);
                Log.i("Activity", "Success!");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle override calls super first and then uiHelper, which needs every step to
        // manage its pending dialog state.
        uiHelper.onResume();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }
    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    /**
     * Fallback used when the Facebook message dialog cannot be shown. It opens a web requests
     * dialog with the current session, so it needs a connection and an open session.
     */
    private void inviteFriends() {
        if(Utils.hasConnection()) {
            if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
                Bundle params = new Bundle();
                params.putString("message", "Welcome to ICleanIndia");

                WebDialog requestDialog = (
                        new WebDialog.RequestsDialogBuilder(mContext,
                                Session.getActiveSession(),
                                params))
                        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                            @Override
                            public void onComplete(Bundle values,
                                                   FacebookException error) {
                                if (error != null) {
                                    // A cancel from the dialog and any other Facebook error are
                                    // told apart only by type: the first shows "Request
                                    // cancelled", the rest "Network Error".
                                    if (error instanceof FacebookOperationCanceledException) {
                                        Toast.makeText(mContext.getApplicationContext(),
                                                "Request cancelled",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext.getApplicationContext(),
                                                "Network Error",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // With no error but no "request" value, the dialog was closed
                                    // without sending, so it is also reported as cancelled.
                                    final String requestId = values.getString("request");
                                    if (requestId != null) {
                                        Toast.makeText(mContext.getApplicationContext(),
                                                "Request sent",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext.getApplicationContext(),
                                                "Request cancelled",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        })
                        .build();
                requestDialog.show();
                // The bar is hidden as soon as the dialog is shown, not when it completes.
                progressBar.setVisibility(View.GONE);
            }
        } else {
        progressBar.setVisibility(View.GONE);
        Utils.showCenteredToast(mContext, "Can't Invite, Check Your Internet Connection.");
    }
    }

    /**
     * Tries the Facebook message dialog first; canPresent fails when no client on the device can
     * show it, and inviteFriends then takes over. There is no connection check on the message
     * dialog path.
     */
    private void inviteFriendsByMessage() {

        FacebookDialog.MessageDialogBuilder builder = new FacebookDialog.MessageDialogBuilder(this)
                .setLink("https://play.google.com/store/apps/details?id=com.evrilix.cleanindia")
                .setName("Join the PMO's Swachh Bharat Mission Now!")
                .setCaption("I Cleaned | I Conquered")
                .setPicture("https://scontent-a-kul.xx.fbcdn.net/hphotos-xap1/v/t1.0-9/10431544_1532123223690270_144489060875262779_n.jpg?oh=aed4858d906f553fa4168440a57f49cf&oe=54F2D3CC")
                .setDescription("Download the 'I Clean India' Android Application and join citizens around you in building a clean & green nation!");
        // canPresent is checked before build, so build and present run only when a client can
        // handle the dialog.
        if (builder.canPresent()) {
            FacebookDialog dialog = builder.build();
            dialog.present();
            progressBar.setVisibility(View.GONE);
        }
        else {
            inviteFriends();
        }
    }

/**
 * The image is downloaded asynchronously, so this always returns true before anything is shared.
 * A failed or cancelled load hides progressBar.
 */
private boolean tweetWithImage() {

    // Loads the main response's file, not the comment's own image, even though the Twitter row is
    // shown or hidden by the comment's type.
    ImageLoader.getInstance().loadImage(BootstrapApplication.getMainResponse().getFileUrl().toString(), new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The bitmap is saved under the fixed name "Test", so each share overwrites the
            // previous file; if saving fails the file is null and shareTwitter sends text only.
            shareTwitter(BootstrapApplication.getMainResponse(),createDirectoryAndSaveFile(loadedImage, "Test"));
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            progressBar.setVisibility(View.GONE);
            Utils.showCenteredToast(mContext,"Please check your internet connection");
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            progressBar.setVisibility(View.GONE);
        }
    });
    return true;
}
    /**
     * Writes the bitmap as a JPEG at quality 100 into the "EvriLix" folder at the root of external
     * storage, creating the folder when needed. A file with the same name is deleted first so the
     * new image replaces it. Any exception while opening or writing returns null instead of a
     * file. The name is used exactly as passed, with no extension added.
     */
    private File createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {
        File direct = new File(Environment.getExternalStorageDirectory() + "/EvriLix");
        if (!direct.exists()) {
            direct.mkdirs();
        }

        File file = new File(direct, fileName);
        if (file.exists()) {
            file.delete();
        }
        // try-with-resources closes the stream on both success and failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            file =null;
        }
        return file;
    }
    /**
     * Sends an ACTION_SEND intent straight to the Twitter client component. When no Twitter client
     * is found nothing happens and progressBar stays visible; the offline branch hides it.
     */
    private void shareTwitter(Response response, File f){
        if(Utils.hasConnection()) {
            ComponentName targetComponent = TwitterUtility.getTwitterClientComponentName(mContext);
            if (targetComponent != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setComponent(targetComponent);
                shareIntent.setType("image/*");
                if (f != null) {
                    // A file Uri is attached only when the save worked, so a failed save still
                    // shares the tweet text.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Give Clean a Chance. Mission #SwachhBharat 2019 via @ICleanIndia");
                // The bar is hidden before startActivity, because the result of the share is never
                // reported back here.
                progressBar.setVisibility(View.GONE);
                startActivity(shareIntent);

            }
        } else {
            progressBar.setVisibility(View.GONE);
            Utils.showCenteredToast(mContext,"Please check your internet connection");
        }
    }

    /**
     * Uses the native Facebook share dialog when the installed app supports it, and otherwise
     * falls back to the web feed dialog.
     */
    private void shareFacebook() {
        if(Utils.hasConnection()) {
            if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
                    FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
                // The bar stays up here; uiHelper's callback in onActivityResult hides it when the
                // native dialog returns.
                shareOpenGraph();
            } else {
                publishFeedDialog();
                // The bar is hidden right after the web dialog is requested, even when
                // publishFeedDialog only redirects to login.
                progressBar.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            Utils.showCenteredToast(mContext,"Please check your internet connection");
        }
    }
    /**
     * Builds an Open Graph post of the custom type "icleanindia:picture", whose image is the main
     * response's file URL, and attaches it to an "icleanindia:share" action. The final "picture"
     * argument names the action property that holds the object to preview, so it must match the
     * key set on the action. The pending call is handed to uiHelper so onActivityResult can match
     * the reply.
     */
    public void shareOpenGraph() {
        // Create an Open Graph picture object with the required data.
        OpenGraphObject picture = OpenGraphObject.Factory.createForPost("icleanindia:picture");
        picture.setProperty("title", "Join the PMO's Swachh Bharat Mission Now!");
        picture.setProperty("image", BootstrapApplication.getMainResponse().getFileUrl());
        picture.setProperty("url", "https://play.google.com/store/apps/details?id=com.evrilix.cleanindia");
        picture.setProperty("description","Download the 'I Clean India' Android Application and join citizens around you in building a clean & green nation!");

        // Create an Open Graph share action with the picture object attached.
        OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
        action.setProperty("picture", picture);

        // Create a share dialog with the appropriate namespace as well.
        FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(this, action, "icleanindia:share", "picture")
                .build();
        uiHelper.trackPendingDialogCall(shareDialog.present());
    }

    /**
     * Posts through the web feed dialog, which needs an open Facebook session. With no session, or
     * a session that is not open, the user is told to log in, this screen closes, and FaqActivity
     * is started.
     */
    private void publishFeedDialog() {
        if (Session.getActiveSession() != null) {
            if (Session.getActiveSession().isOpened()) {

                Bundle params = new Bundle();
                params.putString("name", "Join the PMO's Swachh Bharat Mission Now!");
                params.putString("caption", "I Cleaned | I Conquered");
                // The picture is the main response's file URL, the same image shareOpenGraph uses,
                // not the comment's image.
                params.putString("picture", BootstrapApplication.getMainResponse().getFileUrl());
                params.putString("link", "https://play.google.com/store/apps/details?id=com.evrilix.cleanindia");
                params.putString("description","Download the 'I Clean India' Android Application and join citizens around you in building a clean & green nation!");

                WebDialog feedDialog = (
                        new WebDialog.FeedDialogBuilder(this,
                                Session.getActiveSession(),
                                params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        // On success no message is shown; only a cancel and any other error each
                        // show their own short message.
                        if (error == null) {
                            values.getString("post_id");
                        } else if (error instanceof FacebookOperationCanceledException) {
                            Toast.makeText(getApplicationContext(),
                                    "Publish cancelled",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Error posting story",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                })
                        .build();
                feedDialog.show();
            } else {
                Utils.showCenteredToast(mContext, "Please login to start sharing");
                // finish() only schedules the close, so starting FaqActivity from this context
                // afterwards still works.
                finish();
                Utils.startActivity(mContext, FaqActivity.class);
            }
        } else {
            Utils.showCenteredToast(mContext, "Please login to start sharing");
            finish();
            Utils.startActivity(mContext, FaqActivity.class);
        }
    }
}
