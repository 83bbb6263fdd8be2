// Stand-in for the Kinvey client library (not served anywhere): one collection of the in-process
// Backend. ONLINE_FIRST: with a connection the backend answers and the offline store keeps a copy
// of each answer; without one, queries run over that copy.
package com.kinvey.android;

import com.google.api.client.json.GenericJson;
import com.kinvey.android.callback.KinveyDeleteCallback;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.android.offline.SqlLiteOfflineStore;
import com.kinvey.java.Backend;
import com.kinvey.java.Query;
import com.kinvey.java.cache.CachePolicy;
import com.kinvey.java.cache.InMemoryLRUCache;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.model.KinveyDeleteResponse;
import com.kinvey.java.offline.OfflinePolicy;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.List;

public class AsyncAppData<T> {
    private final Client client;
    private final Backend backend;
    private final String collection;
    private final Class<T> type;
    private SqlLiteOfflineStore<T> offlineStore;

    AsyncAppData(Client client, Backend backend, String collection, Class<T> type) {
        this.client = client;
        this.backend = backend;
        this.collection = collection;
        this.type = type;
    }

    /** The in-memory cache stays unused: see InMemoryLRUCache. */
    public void setCache(InMemoryLRUCache<T> cache, CachePolicy policy) {
    }

    /**
     * The policy argument is ignored, so this class always works online-first; the library follows
     * whatever policy is passed in.
     */
    public void setOffline(OfflinePolicy policy, SqlLiteOfflineStore<T> store) {
        offlineStore = store;
    }

    /** The whole collection. */
    public void get(KinveyListCallback<T> callback) {
        get(new Query(), callback);
    }

    @SuppressWarnings("unchecked")
    public void get(Query query, KinveyListCallback<T> callback) {
        List<GenericJson> records;
        if (client.isOnline()) {
            records = backend.find(collection, query);
            if (offlineStore != null) {
                offlineStore.keep(collection, records);
            }
        } else if (offlineStore != null) {
            records = query.apply(offlineStore.load(collection));
        } else {
            Backend.deliver(callback, null, new IOException("No network connection"));
            return;
        }
        T[] result = (T[]) Array.newInstance(type, records.size());
        for (int i = 0; i < result.length; i++) {
            result[i] = Backend.convert(records.get(i), type);
        }
        Backend.deliver(callback, result, null);
    }

    /**
     * The save goes straight to the backend even without a connection, whereas the library, once
     * an offline store is set, queues the write and syncs it later.
     */
    public void save(T entity, KinveyClientCallback<T> callback) {
        Backend.deliver(callback, Backend.convert(backend.save(collection, entity), type), null);
    }

    public void delete(Query query, KinveyDeleteCallback callback) {
        Backend.deliver(callback, new KinveyDeleteResponse(backend.delete(collection, query)), null);
    }
}
