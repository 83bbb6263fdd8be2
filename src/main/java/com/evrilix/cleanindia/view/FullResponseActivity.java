/*
 * Shows the application's main response with a pull-to-refresh list of its updates, and lets a
 * logged-in user add text or gallery-photo updates. Both kinds end in saveComment, which fills in
 * the author and post id, saves, and then reloads the list. A new update therefore appears through
 * a fresh fetch, not a local insert. A photo update first uploads the file to Kinvey storage, then
 * fetches its metadata for the download URL. The static current field lets refreshImageView redraw
 * the open instance without any caller holding a reference to it.
 */
package com.evrilix.cleanindia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.java.Query;
import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.core.MediaHttpUploader;
import com.kinvey.java.core.UploaderProgressListener;
import com.kinvey.java.model.FileMetaData;
import com.kinvey.java.query.AbstractQuery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.entity.Comment;
import com.evrilix.cleanindia.entity.CustomUser;
import com.evrilix.cleanindia.entity.Response;
import com.evrilix.cleanindia.util.Utils;
import com.evrilix.cleanindia.view.adapter.ReponseItemAdapter;

import java.io.File;

/**
 * A post (the application's main response) with its updates. A logged-in user adds a text
 * update, or a photo update from the gallery.
 */
public class FullResponseActivity extends Activity {

    /**
     * Request code matched in onActivityResult; results with any other code are ignored.
     */
    private static final int SELECT_A_PHOTO = 2;

    /** The open screen, which refreshImageView updates. */
    private static FullResponseActivity current;

    private Context mContext;
    private Client mKinveyClient;
    private ImageView imageView;
    private TextView category, address, poster;
    private EditText updateInput;
    private PullToRefreshListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_response);
        mContext = this;
        // Set before anything loads, so refreshImageView calls made while this screen is open
        // reach it; onDestroy releases it.
        current = this;
        mKinveyClient = BootstrapApplication.getInstance().getKinveyService();
        imageView = (ImageView) findViewById(R.id.response_image);
        category = (TextView) findViewById(R.id.response_category);
        address = (TextView) findViewById(R.id.response_address);
        poster = (TextView) findViewById(R.id.response_poster);
        updateInput = (EditText) findViewById(R.id.update_input);
        mListView = (PullToRefreshListView) findViewById(R.id.updates_list);

        // The main response must be set before this screen starts, because showResponse and
        // fetchComments both dereference it.
        showResponse(BootstrapApplication.getMainResponse());
        fetchComments();

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchComments();
            }
        });
        findViewById(R.id.add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = updateInput.getText().toString().trim();
                // Blank or whitespace-only text is dropped without a message.
                if (text.length() > 0 && canUpdate()) {
                    Comment comment = new Comment();
                    // The fields are set by JSON name because Comment has no setters; "TEXT" marks
                    // a text update, as "IMAGE" does for photos.
                    comment.set("type", "TEXT");
                    comment.set("text", text);
                    saveComment(comment);
                }
            }
        });
        findViewById(R.id.add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canUpdate()) {
                    // ACTION_PICK with an image type lets the user choose an existing picture; the
                    // result comes back to onActivityResult under SELECT_A_PHOTO.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Complete action using"), SELECT_A_PHOTO);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only if it still points here, so a newer instance created
        // before this one is destroyed keeps being refreshed.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /**
     * Makes the response the main one and shows it in the open screen, its featured picture
     * included.
     */
    public static void refreshImageView(Response response) {
        BootstrapApplication.setMainResponse(response);
        if (current != null) {
            current.showResponse(response);
        }
    }

    private void showResponse(Response response) {
        ImageLoader.getInstance().displayImage(
                response.isFeatured() ? response.getFeaturedUrl() : response.getFileUrl(), imageView);
        category.setText(response.getCategory());
        address.setText(response.getAddress());
        // A post with no embedded author shows an empty line instead of failing.
        poster.setText(response.getCustomUser() == null ? "" : "Posted by " + response.getCustomUser().getName());
    }

    private void fetchComments() {
        Query query = mKinveyClient.query();
        // Only updates whose responseId equals the open post's id are fetched, sorted descending
        // by the Kinvey metadata key.
        query.equals("responseId", BootstrapApplication.getMainResponse().getId());
        query.addSort("_kmd", AbstractQuery.SortOrder.DESC);
        mKinveyClient.appData("comment", Comment.class).get(query, new KinveyListCallback<Comment>() {
            @Override
            public void onSuccess(Comment[] comments) {
                // Each fetch replaces the adapter, so a refresh drops updates that are gone as
                // well as adding new ones.
                mListView.setAdapter(new ReponseItemAdapter(mContext, comments));
                mListView.onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable error) {
                // The refresh spinner is stopped on both paths so the pull gesture is never left
                // running.
                mListView.onRefreshComplete();
                Utils.showCenteredToast(mContext, "Unable to Fetch Updates");
            }
        });
    }

    /**
     * Adding an update needs a connection and a login; without a login the FAQ screen opens.
     */
    private boolean canUpdate() {
        if (!Utils.hasConnection()) {
            Utils.showCenteredToast(mContext, "Please Connect to Internet");
            return false;
        }
        // The stored flag and the client's session must both say logged in; if either is missing
        // the user counts as logged out, for example after ProfileController.getLogout clears the
        // flag.
        if (!Utils.getSharedPreferences("login", mContext) || !mKinveyClient.user().isUserLoggedIn()) {
            Utils.showCenteredToast(mContext, "Please login before you add an update");
            Utils.startActivity(mContext, FaqActivity.class);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick arrives with null data and is ignored.
        if (requestCode != SELECT_A_PHOTO || data == null) {
            return;
        }
        // Resolves the picked content Uri to a file path through the media store's DATA column,
        // because the upload takes a File.
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File photo = new File(cursor.getString(0));
        cursor.close();

        // The name joins the user's id with the current time in milliseconds, so repeated uploads
        // by one user do not collide. It also serves as the file id, which lets downloadMetaData
        // look the file up after the upload.
        final String filename = mKinveyClient.user().getId() + "_" + System.currentTimeMillis() + ".jpg";
        FileMetaData metaData = new FileMetaData();
        // Marks the file public so readers of the update can load the stored download URL.
        metaData.setPublic(true);
        metaData.setFileName(filename);
        metaData.setId(filename);
        mKinveyClient.file().upload(metaData, photo, new UploaderProgressListener() {
            @Override
            public void onSuccess(Void aVoid) {
                // The upload callback carries no URL, so the metadata is fetched by the same id to
                // read the download URL.
                mKinveyClient.file().downloadMetaData(filename, new KinveyClientCallback<FileMetaData>() {
                    @Override
                    public void onSuccess(FileMetaData fileMetaData) {
                        Comment comment = new Comment();
                        comment.set("type", "IMAGE");
                        comment.set("imageUrl", fileMetaData.getDownloadURL());
                        saveComment(comment);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Utils.showCenteredToast(mContext, error.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                Utils.showCenteredToast(mContext, error.getMessage());
            }

            @Override
            public void progressChanged(MediaHttpUploader uploader) {
            }
        });
    }

    /**
     * Saves the update on the main response, with its author read from the user's metadata.
     */
    private void saveComment(final Comment comment) {
        // Fetches the user's stored fields from the server so that fbId and name, which were
        // written at Facebook login, are read as saved.
        mKinveyClient.user().retrieveMetadata(new KinveyClientCallback<User>() {
            @Override
            public void onSuccess(User user) {
                CustomUser author = new CustomUser();
                author.setId(user.getId());
                // String.valueOf turns a missing key into the text "null" rather than throwing.
                author.setFbId(String.valueOf(user.get("fbId")));
                // The picture address is built from the Facebook id at save time rather than read
                // from a stored field.
                author.setFileUrl("https://graph.facebook.com/" + user.get("fbId") + "/picture?type=normal");
                author.setName(String.valueOf(user.get("name")));
                comment.set("userInfo", author);
                // The post id is read at save time, so if refreshImageView changed the main
                // response in between, the update attaches to the new post.
                comment.set("responseId", BootstrapApplication.getMainResponse().getId());
                mKinveyClient.appData("comment", Comment.class).save(comment, new KinveyClientCallback<Comment>() {
                    @Override
                    public void onSuccess(Comment saved) {
                        // The input box is cleared only after the save succeeds, so a failed save
                        // leaves the text in place for another try.
                        updateInput.setText("");
                        fetchComments();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Utils.showCenteredToast(mContext, "Unable to add your update");
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                Utils.showCenteredToast(mContext, "Unable to add your update");
            }
        });
    }
}
