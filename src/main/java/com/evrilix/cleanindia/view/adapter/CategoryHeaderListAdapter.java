/*
 * Turns an array of posts into grid cells that show each post's photo, category and address.
 * getView reuses a recycled cell when one is given and fills it from the post at that position. On
 * a tap it first stores the post as the application's main response and only then starts
 * FullResponseActivity, so that screen finds the tapped post already set.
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
import com.evrilix.cleanindia.entity.Response;
import com.evrilix.cleanindia.util.Utils;
import com.evrilix.cleanindia.view.FullResponseActivity;

/**
 * One cell per post: its photo, category and address. Tapping a cell opens the post.
 */
public class CategoryHeaderListAdapter extends ArrayAdapter<Response> {

    private final Context mContext;

    public CategoryHeaderListAdapter(Context context, Response[] responses) {
        // The resource id 0 is never inflated, because getView below inflates item_response for
        // each cell itself.
        super(context, 0, responses);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_response, parent, false);
        }
        final Response response = getItem(position);
        ((TextView) convertView.findViewById(R.id.response_category)).setText(response.getCategory());
        ((TextView) convertView.findViewById(R.id.response_address)).setText(response.getAddress());
        ImageLoader.getInstance().displayImage(response.getFileUrl(),
                (ImageView) convertView.findViewById(R.id.response_image));
        // The listener is replaced on every bind, so a recycled cell opens the post now at its
        // position rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BootstrapApplication.setMainResponse(response);
                Utils.startActivity(mContext, FullResponseActivity.class);
            }
        });
        return convertView;
    }
}
