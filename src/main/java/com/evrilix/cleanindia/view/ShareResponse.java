/*
 * Activity that offers sharing actions for the application's current main response: a Facebook
 * post, a tweet with the response image, a friend invite, and deletion for the response's owner.
 * onCreate binds the views and wires each action's click listener. Each listener shows the
 * progress bar and starts one flow, and that flow hides the bar again on its exits. Each flow
 * reads the shared main response from BootstrapApplication (file URL, id, owner) and uses the
 * Kinvey client stored in onCreate. Every lifecycle callback and activity result is forwarded to
 * the Facebook UiLifecycleHelper so that a pending native share dialog can report back.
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
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import com.kinvey.java.Query;
import com.kinvey.java.model.KinveyDeleteResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.entity.Response;
import com.evrilix.cleanindia.util.TwitterUtility;
import com.evrilix.cleanindia.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class ShareResponse extends FragmentActivity {

  @InjectView(R.id.text_delete_desc)
  TextView mTextDeleteDesc;
  /**
   * Created in onCreate with a null status callback, so Facebook session changes are not reported
   * to this activity. The lifecycle overrides below forward to it.
   */
  private UiLifecycleHelper uiHelper;

  @InjectView(R.id.share_facebook) RelativeLayout shareFb;
  @InjectView(R.id.share_twitter) RelativeLayout shareTw;
  @InjectView(R.id.invite_friends) RelativeLayout inviteFr;
  @InjectView(R.id.button_cancel) Button button;
  Activity activity;
  @InjectView(R.id.progressBar) ProgressBar progressBar;
  @InjectView(R.id.delete) RelativeLayout delete;
  @InjectView(R.id.text_fb) TextView textFB;
  @InjectView(R.id.text_tw) TextView textTW;
  @InjectView(R.id.text_challenge) TextView textChallenge;
  @InjectView(R.id.text_fb_desc) TextView textFBDesc;
  @InjectView(R.id.text_tw_desc) TextView textTWDesc;
  @InjectView(R.id.text_challenge_desc) TextView textChallengeDesc;
  @InjectView(R.id.text_delete) TextView textDelete;
  @InjectView(R.id.text_dialog_title) TextView textDialogTitle;

  /**
   * Reassigned to the "response" collection each time the user confirms a delete.
   */
  AsyncAppData<Response> mResponse;
  protected Client mKinveyClient;

  private Context mContext;

  /**
   * The order matters: the window feature before setContentView, setContentView before
   * ButterKnife.inject, and inject before any injected view is touched.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;

    activity = this;

    // Android only accepts window features before content is set; requesting one after
    // setContentView throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    mKinveyClient = BootstrapApplication.getInstance().getKinveyService();
    setContentView(R.layout.activity_share_response);
    ButterKnife.inject(this);
    // Hidden until one of the share, invite or delete actions starts.
    progressBar.setVisibility(View.GONE);
    button.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    uiHelper = new UiLifecycleHelper(this, null);
    uiHelper.onCreate(savedInstanceState);

    shareFb.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        progressBar.setVisibility(View.VISIBLE);
        shareFacebook();
      }
    });

    shareTw.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        progressBar.setVisibility(View.VISIBLE);
        tweetWithImage();
      }
    });

    inviteFr.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        progressBar.setVisibility(View.VISIBLE);
        inviteFriendsByMessage();
      }
    });

    // The delete row stays visible only when the logged-in Kinvey user's id equals the id of the
    // main response's custom user, ignoring case. For example, "abc" and "ABC" match and keep it
    // visible.
    String userID = mKinveyClient.user().getId();
    if (!userID.equalsIgnoreCase(BootstrapApplication.getInstance().getMainResponse().getCustomUser().getId())) {
      delete.setVisibility(View.GONE);
    }

    // The listener is attached even when the row is hidden, but a GONE view receives no clicks.
    delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The spinner is hidden again on delete success, failure, no connection, or when the
        // dialog is cancelled with NO; being logged out leaves it showing.
        if (progressBar != null) {
          progressBar.setVisibility(View.VISIBLE);
        }
        deleteResponse();
      }
    });

    String regularFontPath="Lato-Reg.ttf";
    String boldFontPath = "Lato-Bol.ttf";
    // Both fonts are read from the app's assets. Bold is applied to the action titles and regular
    // to the descriptions and the dialog title.
    Typeface regularTypeFace=Typeface.createFromAsset(mContext.getAssets(),regularFontPath);
    Typeface boldTypeFace=Typeface.createFromAsset(mContext.getAssets(),boldFontPath);
    textFB.setTypeface(boldTypeFace);
    textTW.setTypeface(boldTypeFace);
    textChallenge.setTypeface(boldTypeFace);
    textFBDesc.setTypeface(regularTypeFace);
    textDelete.setTypeface(regularTypeFace);
    textTWDesc.setTypeface(regularTypeFace);
    mTextDeleteDesc.setTypeface(regularTypeFace);
    textChallengeDesc.setTypeface(regularTypeFace);
    textDialogTitle.setTypeface(regularTypeFace);

    textDialogTitle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opens MainActivity on top of this activity, which is left running.
        Utils.startActivity(mContext, MainActivity.class);
      }
    });
  }

  /**
   * Asks for confirmation first; the Kinvey delete starts only from the YES button.
   */
  private void deleteResponse() {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ShareResponse.this);
     // Setting Dialog Title
    alertDialog.setTitle("Confirm Delete...");
     // Setting Dialog Message
    alertDialog.setMessage("Are you sure you want delete this file?");
     // Setting Icon to Dialog
    alertDialog.setIcon(R.drawable.ic_action_delete);
     // Setting Positive "Yes" Button
    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        mResponse = mKinveyClient.appData("response",Response.class);

        if (mKinveyClient.user().isUserLoggedIn()) {
          if(Utils.hasConnection()){
            // Matches on _id equal to the main response's id, so only that stored response is
            // deleted.
            Query query=mKinveyClient.query();
            query.equals("_id", BootstrapApplication.getInstance().getMainResponse().getId());
            mResponse.delete(query, new KinveyDeleteCallback() {
              @Override public void onSuccess(KinveyDeleteResponse kinveyDeleteResponse) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext,"Response has been deleted.",Toast.LENGTH_LONG).show();
                // After a successful delete, the activity closes, because there is nothing left to
                // share.
                finish();
              }

              // On failure the screen stays open, so the user can try again.
              @Override public void onFailure(Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext,"Failed to Delete",Toast.LENGTH_LONG).show();
              }
            });
          }
          else {
            progressBar.setVisibility(View.GONE);
            Utils.showCenteredToast(mContext, "Can't Delete, Check Your Internet Connection");
          }
        }
      }

    });
    // Setting Negative "NO" Button
    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
      // cancel() rather than dismiss() makes the OnCancelListener below run. That listener also
      // runs on back press or an outside tap, and it hides the spinner that the delete click
      // showed.
      dialog.cancel();
      }
    });
    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      public void onCancel(DialogInterface dialog) {
        progressBar.setVisibility(View.GONE);
      }
    });

         // Showing Alert Message
    alertDialog.show();
  }

  /**
   * No items are inflated, so the options menu has nothing to show.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1 hides the bar here. Every result, code 1 or not, is then passed to
    // uiHelper.
    if (requestCode == 1) {
      progressBar.setVisibility(View.GONE);
    }
    // uiHelper matches the result against the dialog call registered in shareOpenGraph. Either
    // callback hides the progress bar shown by the Facebook click.
    uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
      @Override
      public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
        progressBar.setVisibility(View.GONE);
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
    // This call, and the forwards in onSaveInstanceState, onPause and onDestroy, run after the
    // matching super call, so the helper follows this activity's lifecycle and keeps its pending
    // call across recreation.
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

  //if you want to share Twitter
  private boolean tweetWithImage() {
    String imageUrlToLoad = BootstrapApplication.getInstance().getMainResponse().getFileUrl().toString();
    ImageLoader imageLoader = ImageLoader.getInstance();
    imageLoader.loadImage(imageUrlToLoad, new SimpleImageLoadingListener() {
      @Override public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // The bitmap is saved under the fixed name "Test", so each tweet overwrites the previous
        // file. If saving fails, the file is null and shareTwitter sends text only.
        shareTwitter(BootstrapApplication.getInstance().getMainResponse(), createDirectoryAndSaveFile(bitmap, "Test"));
      }

      @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed download means nothing is tweeted. The bar is hidden and the user is told to
        // check the connection.
        progressBar.setVisibility(View.GONE);
        Utils.showCenteredToast(mContext,"Please check your internet connection");
      }

      @Override public void onLoadingCancelled(String imageUri, View view) {
        progressBar.setVisibility(View.GONE);
      }
    });
    return true;
  }

  //if you want to share Twitter
  private File createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {
    File direct = new File(Environment.getExternalStorageDirectory() + "/EvriLix");
    if (!direct.exists()) {
      // The result of mkdirs is not checked. If the folder can't be created, opening the stream
      // throws, and the method returns null.
      direct.mkdirs();
    }
    File file = new File(direct, fileName);
    if (file.exists()) {
      file.delete();
    }
    // The try-with-resources statement closes the stream on both success and failure.
    try (FileOutputStream out = new FileOutputStream(file)) {
      imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
    } catch (Exception e) {
      e.printStackTrace();
      file = null;
    }
    return file;
  }

  private void shareTwitter(Response response, File f) {
    // The intent is sent only when a connection exists and TwitterUtility finds a client
    // component. With no component, no intent is sent.
    if (Utils.hasConnection()) {
      final ComponentName targetComponent =
          TwitterUtility.getTwitterClientComponentName(mContext);
      if (targetComponent != null) {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setComponent(targetComponent);
        intent.setType("image/*");
        if (f != null) {
          // The image is attached only when it was saved. The text extra is sent in either case.
          intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        }
        intent.putExtra(Intent.EXTRA_TEXT, "Give Clean a Chance. Mission #SwachhBharat via @ICleanIndia");
        // The bar is hidden before the other app takes over, since no result comes back here.
        progressBar.setVisibility(View.GONE);
        startActivity(intent);
      }
    } else {
      progressBar.setVisibility(View.GONE);
      Utils.showCenteredToast(mContext,"Please check your internet connection");
    }
  }

  /**
   * Fallback used when the Facebook message dialog can't be shown. It opens a web request dialog,
   * but only when an active session is open; otherwise nothing is shown.
   */
  private void inviteFriends() {
    if (Utils.hasConnection()) {
      if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
        Bundle params = new Bundle();
        params.putString("message", "Welcome to ICleanIndia");
        WebDialog requestsDialog =
            (new WebDialog.RequestsDialogBuilder(mContext, Session.getActiveSession(), params)).setOnCompleteListener(
                new WebDialog.OnCompleteListener() {

                  // A cancel exception and a completion with no "request" id are both reported as
                  // "Request cancelled". Any other error is reported as "Network Error".
                  @Override public void onComplete(Bundle values, FacebookException error) {
                    if (error != null) {
                      if (error instanceof FacebookOperationCanceledException) {
                        Toast.makeText(mContext.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
                      } else {
                        Toast.makeText(mContext.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                      }
                    } else {
                      final String requestId = values.getString("request");
                      if (requestId != null) {
                        Toast.makeText(mContext.getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
                      } else {
                        Toast.makeText(mContext.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
                      }
                    }
                  }

                }).build();
        requestsDialog.show();
        // The bar is hidden as soon as the dialog is shown, not when the dialog completes.
        progressBar.setVisibility(View.GONE);
      }
    } else {
      progressBar.setVisibility(View.GONE);
      Utils.showCenteredToast(mContext, "Can't Invite, Check Your Internet Connection.");
    }
  }

  /**
   * Prefers the native message dialog with a fixed link, name, caption, picture and description.
   * When that dialog can't be presented, it falls back to inviteFriends.
   */
  private void inviteFriendsByMessage() {
    FacebookDialog.MessageDialogBuilder builder = new FacebookDialog.MessageDialogBuilder(this)
        .setLink("https://play.google.com/store/apps/details?id=com.evrilix.cleanindia")
        .setName("Join the PMO's Swachh Bharat Mission Now!")
        .setCaption("I Cleaned | I Conquered")
        .setPicture("https://scontent-a-kul.xx.fbcdn.net/hphotos-xap1/v/t1.0-\u0192p9/10431544_1532123223690270_144489060875262779_n.jpg?oh=aed4858d906f553fa4168440a57f49cf&oe=54F2D3CC")
        .setDescription("Download the 'I Clean India' Android Application and join citizens around you in building a clean & green nation!");
    if (builder.canPresent()) {
      FacebookDialog dialog = builder.build();
      dialog.present();
      // INVISIBLE keeps the bar's layout space, where the other paths use GONE. This dialog is not
      // passed to uiHelper.trackPendingDialogCall.
      progressBar.setVisibility(View.INVISIBLE);
    } else {
      inviteFriends();
    }
  }

  /**
   * When the native share dialog is available, the bar stays visible until onActivityResult
   * reports back through uiHelper. The web feed fallback hides it right away.
   */
  private void shareFacebook(){
    if (Utils.hasConnection()) {
      if (FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
        shareOpenGraph();
      } else {
        publishFeedDialog();
        progressBar.setVisibility(View.GONE);
      }
    } else {
      progressBar.setVisibility(View.GONE);
      Utils.showCenteredToast(mContext,"Please check your internet connection");
    }
  }

  /**
   * Builds an "icleanindia:picture" object with the response image URL and the store link, and
   * attaches it to an action under the property "picture". The "picture" passed to the dialog
   * builder must name that same property. trackPendingDialogCall registers the presented call so
   * that onActivityResult can deliver its outcome.
   */
  public void shareOpenGraph() {
    OpenGraphObject cleanIndia = OpenGraphObject.Factory.createForPost("icleanindia:picture");
    cleanIndia.setProperty("title", "Join the PMO's Swachh Bharat Mission Now!");
    cleanIndia.setProperty("image", BootstrapApplication.getInstance().getMainResponse().getFileUrl());
    cleanIndia.setProperty("url", "https://play.google.com/store/apps/details?id=com.evrilix.cleanindia");
    cleanIndia.setProperty("description", "Download the 'I Clean India' Android Application and join citizens around you in building a clean & green nation!");
    OpenGraphAction openGraphAction = GraphObject.Factory.create(OpenGraphAction.class);
    openGraphAction.setProperty("picture", cleanIndia);
    FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(this, openGraphAction,"icleanindia:post", "picture").build();
    uiHelper.trackPendingDialogCall(shareDialog.present());
  }

  /**
   * Posting needs an active, open Facebook session. Without one, the user is told to log in, this
   * activity finishes, and FaqActivity is opened.
   */
  private void publishFeedDialog() {
    if (Session.getActiveSession() != null) {
      if (Session.getActiveSession().isOpened()) {
        Bundle params = new Bundle();
        params.putString("name", "Join the PMO's Swachh Bharat Mission Now!");
        params.putString("caption", "I Cleaned | I Conquered");
        params.putString("picture", BootstrapApplication.getInstance().getMainResponse().getFileUrl());
        params.putString("link", "https://play.google.com/store/apps/details?id=com.evrilix.cleanindia");
        params.putString("description", "Download the 'I Clean India' Android Application and join citizens around you in building a clean & green nation!");

        WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(ShareResponse.this, Session.getActiveSession(), params))
            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
              @Override
              public void onComplete(Bundle values, FacebookException error) {
                // A successful post shows no message. Only cancellation and other errors produce a
                // toast.
                if (error == null) {
                  values.getString("post_id");
                } else {
                  if (error instanceof FacebookOperationCanceledException) {
                    Toast.makeText(getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();
                  } else {
                    Toast.makeText(getApplicationContext(), "Error posting story", Toast.LENGTH_SHORT).show();
                  }
                }
              }
            }).build();
        feedDialog.show();
      } else {
        Utils.showCenteredToast(mContext, "Please login to start sharing");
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
