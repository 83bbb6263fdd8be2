// Stand-in for the Kinvey server (not served anywhere), run in-process by the Client: collections
// of JSON records with ids and "_kmd" times, the accounts of stubs/resources/com/kinvey/
// accounts.properties, and a file store under the app's files dir.
package com.kinvey.java;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.model.FileMetaData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

public class Backend {
    private static final JsonFactory JSON = GsonFactory.getDefaultInstance();
    static final String USERS = "user";
    private static final String FILES = "_blob";

    private final Map<String, Map<String, String>> collections = new HashMap<String, Map<String, String>>();
    private final File fileStore;
    private long lastStamp;

    public Backend(File fileStore) {
        this.fileStore = fileStore;
        Properties accounts = new Properties();
        try {
            InputStream in = Backend.class.getResourceAsStream("/com/kinvey/accounts.properties");
            accounts.load(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("accounts.properties is unreadable", e);
        }
        for (String name : accounts.stringPropertyNames()) {
            GenericJson account = new GenericJson();
            account.set("username", name);
            account.set("password", accounts.getProperty(name));
            save(USERS, account);
        }
    }

    /** Stores a new record under a new "_id", or replaces the one with its "_id"; answers it as stored. */
    public synchronized GenericJson save(String collection, Object entity) {
        GenericJson record = convert(entity, GenericJson.class);
        Map<String, String> records = records(collection);
        String id = (String) record.get("_id");
        String now = stamp();
        Object created = now;
        if (id != null && records.containsKey(id)) {
            created = ((Map<?, ?>) convert(records.get(id), GenericJson.class).get("_kmd")).get("ect");
        } else if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            record.set("_id", id);
        }
        GenericJson metadata = new GenericJson();
        metadata.set("ect", created);
        metadata.set("lmt", now);
        // Only "_kmd" is written here; the service also adds an "_acl" naming the record's
        // creator.
        record.set("_kmd", metadata);
        records.put(id, toJson(record));
        return record;
    }

    public synchronized List<GenericJson> find(String collection, Query query) {
        List<GenericJson> all = new ArrayList<GenericJson>();
        for (String json : records(collection).values()) {
            all.add(convert(json, GenericJson.class));
        }
        return query.apply(all);
    }

    /** Removes the records that match and answers how many they were. */
    public synchronized int delete(String collection, Query query) {
        List<GenericJson> gone = find(collection, query);
        for (GenericJson record : gone) {
            records(collection).remove(record.get("_id"));
        }
        return gone.size();
    }

    /** Copies the file into the file store under the metadata's id; its download URL points there. */
    public synchronized void storeFile(FileMetaData metaData, File file) throws IOException {
        fileStore.mkdirs();
        File copy = new File(fileStore, metaData.getId());
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // This is a local file URI on the device, not a web link like the ones the service hands
        // out.
        metaData.setDownloadURL(Uri.fromFile(copy).toString());
        save(FILES, metaData);
    }

    /** The stored file's metadata, or null for an unknown id. */
    public FileMetaData fileMetaData(String id) {
        List<GenericJson> found = find(FILES, new Query().equals("_id", id));
        return found.isEmpty() ? null : convert(found.get(0), FileMetaData.class);
    }

    private Map<String, String> records(String collection) {
        Map<String, String> records = collections.get(collection);
        if (records == null) {
            records = new LinkedHashMap<String, String>();
            collections.put(collection, records);
        }
        return records;
    }

    /** Strictly increasing times, so records saved within one millisecond still sort by age. */
    private String stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(lastStamp));
    }

    public static String toJson(Object record) {
        try {
            return JSON.toString(record);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A record (JSON text or an object) as a new object of the given type. */
    public static <T> T convert(Object record, Class<T> type) {
        try {
            return JSON.fromString(record instanceof String ? (String) record : toJson(record), type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Answers on the main thread after the call has returned, as the library's background calls do. */
    public static <T> void deliver(final KinveyClientCallback<T> callback, final T result, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }
}
