/*
 * Reads and writes string settings in a content provider table keyed by group and name, with the
 * value column as payload. setValue queries first and then updates or inserts, so a pair that
 * already exists is updated rather than added again. Errors are logged and swallowed, so getValue
 * returns null on failure.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public final class ConfigStore
{
    private static final Logger logger = LoggerFactory.getLogger();

    public static final Uri CONFIG_URI = Uri.parse("content://com.garnovex.book.login/conf");

    /**
     * Only _ID and value are fetched; lookups filter on confgroup and name.
     */
    private static final String[] PROJECTION_COLUMNS = new String[] {
            BaseColumns._ID,
            "value"
    };

    public static final Uri USER_ID_URI = Uri.parse("content://com.garnovex.book.login/observ/account/userid");
    public static final Uri PASSPORT_URI = Uri.parse("content://com.garnovex.book.login/observ/account/passport");

    /**
     * Returns the first matching row's value, or null when nothing matches or the query fails,
     * including a null cursor, which fails on getCount and is caught.
     */
    public static final String getValue(ContentResolver resolver, String group, String name) {
        String result = null;
        Cursor c = null;
        try {
            c = resolver.query(CONFIG_URI, PROJECTION_COLUMNS, "confgroup=? and name=?", new String[] {group, name}, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                result = c.getString(c.getColumnIndexOrThrow("value"));
            }
            c.deactivate();
        } catch (Exception e) {
            logger.error("Exception: " + e.toString());
        } finally {
            if (c != null) {
                try {
                    // Closing is best effort; a failure there is ignored so it cannot replace the
                    // result.
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    public static final void setValue(ContentResolver resolver, String group, String name, String value) {
        Cursor c = null;
        try {
            c = resolver.query(CONFIG_URI, PROJECTION_COLUMNS, "confgroup=? and name=?", new String[] {group, name}, null);
            ContentValues cv = new ContentValues();
            cv.put("confgroup", group);
            cv.put("name", name);
            cv.put("value", value);
            // A count above zero updates every matching row; otherwise a new row is inserted.
            if (c.getCount() > 0) {
                resolver.update(CONFIG_URI, cv, "confgroup=? and name=?", new String[] {group, name});
            } else {
                resolver.insert(CONFIG_URI, cv);
            }
            c.deactivate();
        } catch (Exception e) {
            logger.error("Exception: " + e.toString());
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Deletes every row in the group whatever its name; a null or empty group deletes nothing.
     */
    public static final void deleteByGroup(ContentResolver resolver, String group, String name) {
        if (group != null && group.length() > 0) {
            try {
                boolean hasGroup = group != null && group.length() > 0;
                String where = hasGroup ? "confgroup=?" : "";
                String[] whereArgs = hasGroup ? new String[] {group} : null;
                int cnt = resolver.delete(CONFIG_URI, where, whereArgs);
                logger.fine("Delete cnt: " + cnt + ", group=" + group + ", name = " + (String) null);
            } catch (Exception e) {
                logger.error("Exception: " + e.toString());
            }
        }
    }
}
