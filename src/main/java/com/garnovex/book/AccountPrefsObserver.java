/*
 * Reacts to changes in the config content provider by rereading the account's logon name, password
 * and passport, then pushing them into the service's download and network managers. Each change
 * triggers a full reread, so the managers receive all three values together, and any value not
 * found is sent as an empty string.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.garnovex.book.service.BkService;

public final class AccountPrefsObserver extends ContentObserver
{
    private BkService service;

    public AccountPrefsObserver(BkService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public final void onChange(boolean selfChange) {
        ContentResolver resolver = service.getContentResolver();
        Cursor cursor = null;
        // The empty defaults stand for rows that are absent: if only the logonname and passport
        // rows exist, the password handed on stays empty.
        String userId = "";
        String password = "";
        String passport = "";
        try {
            cursor = resolver.query(ConfigStore.CONFIG_URI, null,
                    "confgroup=\"account\" and (name=\"logonname\" or name=\"userpassword\" or name=\"passport\")",
                    null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Rows can arrive in any order, and each is matched by its name column. A repeated
                // name overwrites the earlier value, so the last row wins.
                while (true) {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                    if ("logonname".equals(name)) {
                        userId = value;
                    }
                    else if ("userpassword".equals(name)) {
                        password = value;
                    }
                    else if ("passport".equals(name)) {
                        passport = value;
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.deactivate();
        }
        catch (Exception e) {
            BkService.getLogger().error("Exception " + e.toString());
        }
        finally {
            if (cursor != null) {
                try { cursor.close(); }
                catch (Exception e) { /* ignore */ }
            }
        }
        // Applied even after a failed query, with whatever values were read
        service.downloadManager.setCredentials(userId, password);
        service.downloadManager.setPassport(passport);
        service.networkManager.setPassport(passport);
    }
}
