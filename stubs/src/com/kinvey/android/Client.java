// Stand-in for the Kinvey Android client library (not served anywhere): the calls the app makes,
// answered by an in-process Backend that belongs to this one Client.
package com.kinvey.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kinvey.java.Backend;
import com.kinvey.java.Query;
import com.kinvey.java.User;

import java.io.File;

public class Client {
    private final Context context;
    private final Backend backend;
    private final User user;
    private final AsyncFile file;
    private final Push push = new Push();

    private Client(Context context) {
        this.context = context.getApplicationContext();
        backend = new Backend(new File(this.context.getFilesDir(), "kinvey-files"));
        user = new User(backend);
        file = new AsyncFile(backend);
    }

    public <T> AsyncAppData<T> appData(String collection, Class<T> type) {
        return new AsyncAppData<T>(this, backend, collection, type);
    }

    public User user() {
        return user;
    }

    public Query query() {
        return new Query();
    }

    public Push push() {
        return push;
    }

    public AsyncFile file() {
        return file;
    }

    boolean isOnline() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static class Builder {
        private final Context context;

        /**
         * Only the context is kept; the library's Builder also reads the app key and secret from
         * the app's kinvey.properties asset.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Client build() {
            return new Client(context);
        }
    }
}
