/*
 * Keeps video rows in one SQLite database file that holds two tables with identical columns. The
 * public constructor works on the favourite table, and the package constructor lets
 * VideoRepository choose the recent table; exists and remove act on whichever table was chosen.
 * onCreate makes both tables at once because it runs only when the database file is first created.
 */
package app.videos.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourite videos, one row per video id. The recent store keeps the same columns in its own
 * table of the same database.
 */
public class FavouriteDb extends SQLiteOpenHelper {
    private final String table;

    public FavouriteDb(Context context) {
        this(context, "favourite");
    }

    FavouriteDb(Context context, String table) {
        super(context, "videos.db", null, 1);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String name : new String[]{"favourite", "recentfavourite"}) {
            db.execSQL("CREATE TABLE " + name + " (id TEXT PRIMARY KEY, title TEXT, image TEXT, rate TEXT,"
                    + " type TEXT, playid TEXT, time TEXT, cname TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean exists(String id) {
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"id"}, "id=?",
                new String[]{id}, null, null, null)) {
            // id is the primary key, so the count is either 0 or 1.
            return cursor.getCount() > 0;
        }
    }

    public void remove(String id) {
        getWritableDatabase().delete(table, "id=?", new String[]{id});
    }

    public long insert(String table, ContentValues values, String nullColumnHack) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }
}
