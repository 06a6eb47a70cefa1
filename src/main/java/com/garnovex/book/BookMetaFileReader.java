/*
 * Runnable that passes the charge-book meta file path from StoragePaths to the library activity's
 * readBookMetaFile; the reading happens on whatever thread runs it.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class BookMetaFileReader implements Runnable {
    final LocationBookLibActivity activity;

    public BookMetaFileReader(LocationBookLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String bookMetaPath = StoragePaths.chargeBookMetaPath();
        activity.readBookMetaFile(bookMetaPath);
    }
}
