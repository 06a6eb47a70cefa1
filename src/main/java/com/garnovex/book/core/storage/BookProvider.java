/*
 * Serves the book database to content-resolver callers. query, update and delete turn their URI
 * and selection into a table, WHERE clause and arguments through Target, run that on the database
 * from BookDatabaseHelper, and notify observers of the same URI. insert and bulkInsert take only
 * the table from Target. A URI the matcher does not know makes Target throw
 * IllegalArgumentException, so all five of these methods reject it the same way.
 */
package com.garnovex.book.core.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.garnovex.book.BookDatabaseHelper;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Content provider over the book database (see BookDatabaseHelper). Each path segment after the
 * table name narrows the rows by one column:
 * <ul>
 * <li>bookItem[/bookId]</li>
 * <li>bookChapter/bookId, bookChapter/bookId/chapterId (BookChapterItem.queryChapter) and
 * bookChapter/bookId/volumeId/chapterId</li>
 * <li>bookPayed[/goodsId], and bookPayed/bookId/bookId for the rows of one book</li>
 * <li>bookVolume[/bookId[/volumeId]]</li>
 * </ul>
 * The caller's selection is added to these conditions with AND. Insert ignores the segments and
 * writes the given values into the table.
 */
public final class BookProvider extends ContentProvider {
    private static final Logger logger = LoggerFactory.getLogger();

    /**
     * The matcher registers every path under this authority, and CONTENT_URI is built from it, so
     * the two must stay the same string.
     */
    private static final String AUTHORITY = "com.garnovex.book.core.storage.BookProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /** Same value as CONTENT_URI; BookVolumeItem reads this name. */
    public static final Uri a = CONTENT_URI;

    private static final String DATABASE_NAME = "book.db";
    private static final int DATABASE_VERSION = 4;

    /**
     * Match codes by table and depth. Several codes share one Target case, since depth only
     * changes how many columns get filled.
     */
    private static final int ITEM = 1;
    private static final int ITEM_BOOK = 2;
    private static final int CHAPTER_BOOK = 3;
    private static final int CHAPTER_BOOK_CHAPTER = 4;
    private static final int CHAPTER_ID = 5;
    private static final int PAYED = 6;
    private static final int PAYED_GOODS = 7;
    private static final int PAYED_BOOK = 8;
    private static final int VOLUME = 9;
    private static final int VOLUME_BOOK = 10;
    private static final int VOLUME_ID = 11;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "bookItem", ITEM);
        MATCHER.addURI(AUTHORITY, "bookItem/*", ITEM_BOOK);
        // There is no bare bookChapter entry, so a chapter URI needs at least a book id.
        MATCHER.addURI(AUTHORITY, "bookChapter/*", CHAPTER_BOOK);
        MATCHER.addURI(AUTHORITY, "bookChapter/*/*", CHAPTER_BOOK_CHAPTER);
        MATCHER.addURI(AUTHORITY, "bookChapter/*/*/*", CHAPTER_ID);
        MATCHER.addURI(AUTHORITY, "bookPayed", PAYED);
        MATCHER.addURI(AUTHORITY, "bookPayed/*", PAYED_GOODS);
        MATCHER.addURI(AUTHORITY, "bookPayed/*/*", PAYED_BOOK);
        MATCHER.addURI(AUTHORITY, "bookVolume", VOLUME);
        MATCHER.addURI(AUTHORITY, "bookVolume/*", VOLUME_BOOK);
        MATCHER.addURI(AUTHORITY, "bookVolume/*/*", VOLUME_ID);
    }

    private BookDatabaseHelper dbHelper;

    public static Logger getLogger() {
        return logger;
    }

    @Override
    public boolean onCreate() {
        // Only the file name and version are given here; how the tables are created is left to the
        // helper.
        dbHelper = new BookDatabaseHelper(this, getContext(), DATABASE_NAME, null, DATABASE_VERSION);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // bookChapter/12/3 with selection "x = ?" and argument y becomes "book_id = ? AND
        // chaper_id = ? AND (x = ?)" with arguments 12, 3, y.
        Target t = new Target(uri, selection, selectionArgs);
        Cursor cursor = dbHelper.getReadableDatabase().query(t.table, projection, t.where, t.args,
                null, null, sortOrder);
        // Observers of this URI get a notification when any of the write methods below reports a
        // change on it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Returns the given uri when the row was written, null otherwise. The tables have no URI
     * form for _id, so no row URI is built.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = new Target(uri, null, null);
        // SQLiteDatabase.insert returns -1 on failure, which the check below catches.
        long rowId = dbHelper.getWritableDatabase().insert(t.table, null, values);
        if (rowId < 0) {
            logger.error("insert failed, uri: " + uri);
            return null;
        }
        // Observers are notified only when a row was written.
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    /**
     * Inserts all rows in one transaction and notifies once. Null entries, which callers leave
     * for null items, are skipped.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Target t = new Target(uri, null, null);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        // All rows are committed in one transaction. A row whose insert returns -1 is left out of
        // the count, but the others still commit.
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                if (cv != null && db.insert(t.table, null, cv) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Notified even when no row was written.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = new Target(uri, selection, selectionArgs);
        // With no path segment after the table and no selection, where is null and every row of
        // the table is updated.
        int count = dbHelper.getWritableDatabase().update(t.table, values, t.where, t.args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = new Target(uri, selection, selectionArgs);
        // As in update, a bare table URI with no selection deletes every row.
        int count = dbHelper.getWritableDatabase().delete(t.table, t.where, t.args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Table, WHERE clause and arguments for a URI: one "column = ?" per path segment, then the
     * caller's selection.
     */
    private static final class Target {
        String table;
        String where;
        String[] args;

        Target(Uri uri, String selection, String[] selectionArgs) {
            String[] columns;
            // The matcher admits no more segments after the table than columns has entries, so
            // columns[i - 1] stays in range.
            switch (MATCHER.match(uri)) {
                case ITEM:
                case ITEM_BOOK:
                    table = "book_item";
                    columns = new String[] {"book_id"};
                    break;
                case CHAPTER_BOOK:
                // CHAPTER_BOOK fills only book_id from these columns, while CHAPTER_ID fills all
                // three.
                case CHAPTER_ID:
                    table = "book_chapter";
                    columns = new String[] {"book_id", "volume_id", "chaper_id"};
                    break;
                // With two segments the second one is the chapter id, so volume_id is skipped.
                case CHAPTER_BOOK_CHAPTER:
                    table = "book_chapter";
                    columns = new String[] {"book_id", "chaper_id"};
                    break;
                case PAYED:
                case PAYED_GOODS:
                    table = "book_payed";
                    columns = new String[] {"goods_id"};
                    break;
                case PAYED_BOOK:
                    // PurchaseRecord writes the book id twice: bookPayed/bookId/bookId.
                    table = "book_payed";
                    columns = new String[] {"book_id", "book_id"};
                    break;
                case VOLUME:
                // VOLUME_BOOK fills book_id only, and VOLUME_ID adds volume_id.
                case VOLUME_BOOK:
                case VOLUME_ID:
                    table = "book_volume";
                    columns = new String[] {"book_id", "volume_id"};
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }

            List<String> segments = uri.getPathSegments();
            StringBuilder sb = new StringBuilder();
            List<String> list = new ArrayList<String>();
            // Segment 0 is the table name, so segment i fills columns[i - 1]. bookChapter/12/3,
            // for example, gives "book_id = ? AND chaper_id = ?" with arguments 12 and 3.
            for (int i = 1; i < segments.size(); i++) {
                if (sb.length() > 0) {
                    sb.append(" AND ");
                }
                sb.append(columns[i - 1]).append(" = ?");
                list.add(segments.get(i));
            }
            if (selection != null && selection.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(" AND ");
                }
                // The parentheses keep an OR inside the caller's selection bound inside it, so it
                // cannot override the path conditions.
                sb.append('(').append(selection).append(')');
            }
            // Selection arguments follow the path arguments, which matches the order of the ?
            // marks in where.
            if (selectionArgs != null) {
                for (String arg : selectionArgs) {
                    list.add(arg);
                }
            }
            where = sb.length() > 0 ? sb.toString() : null;
            // Both stay null when nothing narrows the rows, which selects the whole table.
            args = list.isEmpty() ? null : list.toArray(new String[list.size()]);
        }
    }
}
