/*
 * Runnable that removes the cache directory path from StoragePaths through
 * BookDbUtils.deleteFileOrDir, and does nothing when that path is null or empty.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class ClearBookCacheTask implements Runnable {
    final LocationBookLibActivity activity;

    public ClearBookCacheTask(LocationBookLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String path = StoragePaths.cacheDir();
        if (path != null && path.length() > 0) {
            BookDbUtils.deleteFileOrDir(path);
        }
    }
}
