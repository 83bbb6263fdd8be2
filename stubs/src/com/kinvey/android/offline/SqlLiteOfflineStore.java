// Stand-in for the Kinvey client library (not served anywhere): the offline copy of the records
// that the backend answered, one SQLite row each.
package com.kinvey.android.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.api.client.json.GenericJson;
import com.kinvey.java.Backend;

import java.util.ArrayList;
import java.util.List;

public class SqlLiteOfflineStore<T> extends SQLiteOpenHelper {

    public SqlLiteOfflineStore(Context context) {
        super(context, "kinvey_offline.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE records (collection TEXT, id TEXT, json TEXT, PRIMARY KEY (collection, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void keep(String collection, List<GenericJson> records) {
        SQLiteDatabase db = getWritableDatabase();
        for (GenericJson record : records) {
            ContentValues row = new ContentValues();
            row.put("collection", collection);
            row.put("id", (String) record.get("_id"));
            row.put("json", Backend.toJson(record));
            db.insertWithOnConflict("records", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
        close();
    }

    public List<GenericJson> load(String collection) {
        List<GenericJson> records = new ArrayList<GenericJson>();
        Cursor cursor = getReadableDatabase().query("records", new String[] {"json"}, "collection = ?",
                new String[] {collection}, null, null, null);
        while (cursor.moveToNext()) {
            records.add(Backend.convert(cursor.getString(0), GenericJson.class));
        }
        cursor.close();
        close();
        return records;
    }
}
