/*
 * Stand-in for the device framework's file store provider under authority com.borqs.uclient.
 * The app uses it but does not ship it; the host (tests and the start command) registers it with
 * Robolectric, e.g. Robolectric.setupContentProvider(FileStoreProvider.class, "com.borqs.uclient").
 */
package com.borqs.uclient;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Serves content://com.borqs.uclient/file/&lt;URL-encoded absolute path&gt; from the file at that
 * path: openFile opens it in the given mode, delete removes it.
 */
public final class FileStoreProvider extends ContentProvider
{
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = toFile(uri);
        if (file == null) {
            throw new FileNotFoundException("Not a file uri: " + uri);
        }
        // "w" truncates, as it did in the framework the app was written against; newer Android
        // only truncates for "wt".
        int flags = ParcelFileDescriptor.parseMode("w".equals(mode) ? "wt" : mode);
        if ((flags & ParcelFileDescriptor.MODE_CREATE) != 0) {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new FileNotFoundException("Cannot create " + dir);
            }
        }
        return ParcelFileDescriptor.open(file, flags);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = toFile(uri);
        return file != null && file.isFile() && file.delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        throw new UnsupportedOperationException("query " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The file named by the one segment after "file", decoded as CacheUtils encodes it
     * (URLEncoder, so '+' is a space); null unless that is an absolute path.
     */
    private static File toFile(Uri uri) {
        String path = uri.getEncodedPath();
        if (path == null || !path.startsWith("/file/") || path.indexOf('/', 6) >= 0) {
            return null;
        }
        try {
            path = URLDecoder.decode(path.substring(6), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
        return path.startsWith("/") ? new File(path) : null;
    }
}
