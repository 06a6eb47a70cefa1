/*
 * Exposes one SQLite table of grouped name/value rows through a content provider that accepts a
 * single URI. Every call is first checked against that URI, then passed straight to the table with
 * the caller's selection. There is no per-row URI, so callers pick rows by column values. Any
 * insert, and any update or delete that changes at least one row, notifies observers of the config
 * URI.
 */
package com.garnovex.book.login;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.garnovex.book.ConfigStore;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;

/**
 * Grouped name/value settings behind content://com.garnovex.book.login/conf, kept in SQLite as
 * rows (_id, confgroup, name, value). Writes notify /conf; the writers of the account user_id and
 * passport rows announce them on the /observ/account URIs themselves.
 */
public final class ConfigProvider extends ContentProvider
{
    private static final Logger logger = LoggerFactory.getLogger();

    private static final String DATABASE_NAME = "config.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Columns are _id, confgroup, name and value; callers address them by these names in
     * selections.
     */
    private static final String TABLE = "conf";

    private static final int CONF = 1;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        matcher.addURI("com.garnovex.book.login", "conf", CONF);
    }

    /**
     * Created in onCreate; SQLiteOpenHelper opens or creates the database file only on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    private SQLiteOpenHelper helper;

    private static final class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " confgroup TEXT, name TEXT, value TEXT)");
            // Indexes the (group, name) pair that lookups select on; the index is not unique, so
            // the same pair can be stored twice.
            db.execSQL("CREATE INDEX conf_group_name ON " + TABLE + " (confgroup, name)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        checkUri(uri);
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        // SQLiteDatabase.insert returns -1 on failure, which is logged and reported to the caller
        // as a null URI.
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            logger.error("Insert failed: " + values);
            return null;
        }
        notifyWrite();
        // The returned URI is built from ConfigStore.CONFIG_URI plus the new row id, not from the
        // URI the caller passed in.
        return ContentUris.withAppendedId(ConfigStore.CONFIG_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        // Observers are told only when a row actually changed; an update matching nothing sends no
        // notification.
        if (count > 0) {
            notifyWrite();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        if (count > 0) {
            notifyWrite();
        }
        return count;
    }

    private static void checkUri(Uri uri) {
        // Only the exact conf path matches; a URI with an id appended, such as .../conf/5, throws
        // as well.
        if (matcher.match(uri) != CONF) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private void notifyWrite() {
        // A null observer excludes no one, so the observer that made the change is notified too.
        getContext().getContentResolver().notifyChange(ConfigStore.CONFIG_URI, null);
    }
}
