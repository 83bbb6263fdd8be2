// Stand-in for the Facebook SDK (its service is out of reach here): a plain dialog with what would
// be posted. Send answers the listener an id ("post_id" for the feed dialog, "request" for the
// requests dialog); Cancel answers a FacebookOperationCanceledException.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog {
    private final AlertDialog dialog;

    public interface OnCompleteListener {
        void onComplete(Bundle values, com.facebook.FacebookException error);
    }

    private WebDialog(Context context, String title, final String idKey, Bundle params,
                      final OnCompleteListener listener) {
        StringBuilder message = new StringBuilder();
        for (String key : params.keySet()) {
            message.append(key).append(": ").append(params.get(key)).append('\n');
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Bundle values = new Bundle();
                        // The id is only the current time in milliseconds and nothing is posted,
                        // unlike the SDK's dialog, which returns the id Facebook assigned.
                        values.putString(idKey, Long.toString(System.currentTimeMillis()));
                        listener.onComplete(values, null);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onComplete(null, new FacebookOperationCanceledException("Cancelled"));
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final String title, idKey;
        private final Bundle params;
        private OnCompleteListener listener;

        Builder(Context context, String title, String idKey, Bundle params) {
            this.context = context;
            this.title = title;
            this.idKey = idKey;
            this.params = params;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, title, idKey, params, listener);
        }
    }

    public static class FeedDialogBuilder extends Builder {
        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            // The session is ignored here; the SDK's dialog uses it to post as that user.
            super(context, "Post to Facebook", "post_id", params);
        }
    }

    public static class RequestsDialogBuilder extends Builder {
        public RequestsDialogBuilder(Context context, Session session, Bundle params) {
            super(context, "Invite friends", "request", params);
        }
    }
}
