/*
 * Builds one list row per Comment in the array, reusing recycled row views. Each row shows the
 * author name, the text and an image loaded through the Universal Image Loader singleton. A click
 * stores that row's comment in BootstrapApplication's static holder before starting
 * shareFeedActivity.
 */
package com.evrilix.cleanindia.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.entity.Comment;
import com.evrilix.cleanindia.util.Utils;
import com.evrilix.cleanindia.view.shareFeedActivity;

/**
 * The updates of a post, one row each: its author and its text or image. Tapping a row opens the
 * update's actions.
 */
public class ReponseItemAdapter extends ArrayAdapter<Comment> {

    private final Context mContext;

    /**
     * Passes 0 as the layout resource because getView inflates item_update itself instead of using
     * ArrayAdapter's default row.
     */
    public ReponseItemAdapter(Context context, Comment[] comments) {
        super(context, 0, comments);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their previous contents, so every field below is set on each call to
        // avoid showing a stale name, text or image.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_update, parent, false);
        }
        // A missing user info gives an empty name rather than the previous row's name.
        final Comment comment = getItem(position);
        ((TextView) convertView.findViewById(R.id.update_name)).setText(
                comment.getUserInfo() != null ? comment.getUserInfo().getName() : "");
        ((TextView) convertView.findViewById(R.id.update_text)).setText(comment.getText());
        ImageView image = (ImageView) convertView.findViewById(R.id.update_image);
        // equalsIgnoreCase is called on the constant, so a null type counts as not an image. Types
        // such as "image" or "Image" also match.
        if ("IMAGE".equalsIgnoreCase(comment.getType())) {
            image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(comment.getImageUrl(), image);
        } else {
            // GONE rather than INVISIBLE, so text rows take no space for the image.
            image.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a reused row acts on its current comment and not
        // the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setComment runs before startActivity, so the comment is already stored when the
                // activity is launched.
                BootstrapApplication.setComment(comment);
                Utils.startActivity(mContext, shareFeedActivity.class);
            }
        });
        return convertView;
    }
}
