/*
 * Keeps favorite videos in a local SQLite table, encrypting title, thumbnail and URL through
 * CryptoManager on write and decrypting them on read. Rows are matched on video id plus type, and
 * every read or delete filters on type, so one id can be a favorite under several types. Each
 * method reopens the database from the helper into the shared db field.
 */
package com.teltelin.sadvideostatus.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltelin.sadvideostatus.activity.VideoScreen;
import com.teltelin.sadvideostatus.d.VideoItem;
import com.teltelin.sadvideostatus.utility.CryptoManager;

import java.util.ArrayList;
import java.util.Collections;

public class VideoFavoritesDb {
    private static VideoFavoritesDb instance;
    private SQLiteDatabase db;
    private Context context;
    private Cursor cursor;
    private DatabaseHelper helper;


    public VideoFavoritesDb(Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);
    }

    public static void init(Context context) {
        // Only the first call creates the instance; later calls keep the first context.
        if (instance == null) {
            instance = new VideoFavoritesDb(context);
        }
    }

    /**
     * The insert happens only while VideoScreen.canSaveFavorite is true; otherwise the prepared
     * values are discarded. Nothing checks for an existing row, so saving the same id and type
     * twice stores two rows.
     */
    public void addFavorite(String id, String type, String title, String thumb, String url,
                            String category, String views) {
        db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("_video_id", id);
        cv.put("_video_type", type);
        cv.put("_video_title", CryptoManager.getInstance().encrypt(title));
        cv.put("_video_thumb", CryptoManager.getInstance().encrypt(thumb));
        cv.put("_video_url", CryptoManager.getInstance().encrypt(url));
        cv.put("_video_category", category);
        cv.put("_video_views", views);
        if (VideoScreen.canSaveFavorite) {
            db.insert("video_fav", null, cv);
        }
    }

    /**
     * type is compared as its decimal string against the text column: a row saved with type "1" is
     * removed by type 1, while one saved as "01" is not. An absent id deletes nothing.
     */
    public void removeFavorite(String id, int type) {
        db = helper.getWritableDatabase();
        db.delete("video_fav", "_video_id =? AND _video_type =?",
                new String[]{id, String.valueOf(type)});
    }

    public ArrayList<VideoItem> getFavorites(int type) {
        ArrayList<VideoItem> items = new ArrayList<>();
        db = helper.getReadableDatabase();
        cursor = db.query("video_fav", new String[]{"_video_id",
                        "_video_title", "_video_thumb",
                        "_video_url", "_video_category",
                        "_video_views"}, "_video_type =?",
                new String[]{String.valueOf(type)}, null, null, null);
        while (cursor.moveToNext()) {
            // The type column isn't read back, so the returned items come out without it.
            VideoItem item = new VideoItem("");
            item.setId(cursor.getString(cursor.getColumnIndex("_video_id")));
            item.setTitle(CryptoManager.getInstance().decrypt(cursor.getString(
                    cursor.getColumnIndex("_video_title"))));
            item.setThumb(CryptoManager.getInstance().decrypt(cursor.getString(
                    cursor.getColumnIndex("_video_thumb"))));
            item.setUrl(CryptoManager.getInstance().decrypt(cursor.getString(
                    cursor.getColumnIndex("_video_url"))));
            item.setCategory(cursor.getString(cursor.getColumnIndex("_video_category")));
            item.setViews(cursor.getString(cursor.getColumnIndex("_video_views")));
            items.add(item);
        }
        cursor.close();
        // Reverses the order the cursor produced, so the last row read comes first.
        Collections.reverse(items);
        return items;
    }

    /**
     * Compares each stored id of that type in Java and returns on the first match, closing the
     * cursor on both exit paths.
     */
    public boolean isFavorite(String id, int type) {
        db = helper.getReadableDatabase();
        cursor = db.query("video_fav", new String[]{"_video_id"}, "_video_type =?",
                new String[]{String.valueOf(type)}, null, null, null);
        while (cursor.moveToNext()) {
            String ids = cursor.getString(cursor.getColumnIndex("_video_id"));
            if (ids.equals(id)) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Schema version 3; raising it runs onUpgrade below.
            super(context, "video_db", null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table video_fav (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "_video_id VARCHAR(255)," +
                    "_video_type VARCHAR(255)," +
                    "_video_title VARCHAR(255)," +
                    "_video_thumb VARCHAR(255)," +
                    "_video_url VARCHAR(255)," +
                    "_video_category VARCHAR(255)," +
                    " _video_views VARCHAR(255))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table, so all saved favorites are lost before it is recreated.
            db.execSQL("DROP TABLE IF EXISTS video_fav");
            // Create tables again
            onCreate(db);
        }
    }
}
