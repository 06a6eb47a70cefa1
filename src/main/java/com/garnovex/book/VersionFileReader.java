/*
 * Runnable that passes the version file path from StoragePaths to the library activity's
 * readVersionFile, which does the reading on whatever thread runs it.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class VersionFileReader implements Runnable {
    final LocationBookLibActivity activity;

    public VersionFileReader(LocationBookLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String versionFilePath = StoragePaths.versionPath();
        activity.readVersionFile(versionFilePath);
    }
}
