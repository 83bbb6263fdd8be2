// Stand-in for the Facebook SDK (its service is out of reach here). The native share dialog
// presents only when the Facebook app is installed, the message dialog only when Messenger is;
// present() starts that app with the dialog's fields.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.model.OpenGraphAction;

public class FacebookDialog {
    static final String FACEBOOK_APP = "com.facebook.katana";
    static final String MESSENGER_APP = "com.facebook.orca";
    static final String PLATFORM_ACTION = "com.facebook.platform.PLATFORM_ACTIVITY";
    static final int REQUEST_CODE = 0xface;

    private final Activity activity;
    private final String app;
    private final Bundle fields;

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class PendingCall {
        private final int requestCode;

        PendingCall(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    FacebookDialog(Activity activity, String app, Bundle fields) {
        this.activity = activity;
        this.app = app;
        this.fields = fields;
    }

    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        // The features are ignored: any installed Facebook app counts, where the SDK also checks
        // that its version supports them.
        return isInstalled(context, FACEBOOK_APP);
    }

    static boolean isInstalled(Context context, String app) {
        try {
            context.getPackageManager().getPackageInfo(app, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public PendingCall present() {
        activity.startActivityForResult(new Intent(PLATFORM_ACTION).setPackage(app).putExtras(fields), REQUEST_CODE);
        // Every call gets the same request code and no call id, so a later present() replaces the
        // tracked one; the SDK's PendingCall carries a unique id.
        return new PendingCall(REQUEST_CODE);
    }

    public static class MessageDialogBuilder {
        private final Activity activity;
        private final Bundle fields = new Bundle();

        public MessageDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public MessageDialogBuilder setLink(String link) {
            fields.putString("link", link);
            return this;
        }

        public MessageDialogBuilder setName(String name) {
            fields.putString("name", name);
            return this;
        }

        public MessageDialogBuilder setCaption(String caption) {
            fields.putString("caption", caption);
            return this;
        }

        public MessageDialogBuilder setPicture(String picture) {
            fields.putString("picture", picture);
            return this;
        }

        public MessageDialogBuilder setDescription(String description) {
            fields.putString("description", description);
            return this;
        }

        public boolean canPresent() {
            return isInstalled(activity, MESSENGER_APP);
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, MESSENGER_APP, fields);
        }
    }

    public static class OpenGraphActionDialogBuilder {
        private final Activity activity;
        private final Bundle fields = new Bundle();

        public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String actionType,
                                            String previewPropertyName) {
            this.activity = activity;
            // The action goes as its property map's toString, not as the JSON the SDK sends.
            fields.putString("action", action.toString());
            fields.putString("action_type", actionType);
            fields.putString("preview_property_name", previewPropertyName);
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, FACEBOOK_APP, fields);
        }
    }
}
