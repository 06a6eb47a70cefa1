/*
 * Runs in the background and, after a one-minute delay, restores a logo for each listed book id.
 * When an online logo file exists, it copies that file into the book's logo path and caches it;
 * otherwise it asks DownloadService to download the cover. An exception stops the whole loop and
 * is only logged.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.service.DownloadService;

import java.util.ArrayList;
import java.util.Iterator;

public final class BookLogoDownloadTask implements Runnable {
    final LocationBookLibActivity activity;
    final ArrayList list;

    public BookLogoDownloadTask(LocationBookLibActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        try {
            // Waits 60000 ms before any work; an interrupt lands in the catch below, so no book in
            // the list is handled.
            Thread.sleep(60000L);
            // Checked once before the loop, although getInstance() is called again for each
            // fallback download.
            if (DownloadService.getInstance() == null) {
                LocationBookLibActivity.log.error("downloadBookLogo failed, downloadService is null");
                return;
            }
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                // Each element is cast to String, so the list must hold only book id strings.
                String bookId = (String)iterator.next();
                String onlineLogo = StoragePaths.onlineLogoPath(bookId);
                if (BookDbUtils.fileExists(onlineLogo)) {
                    String logoByBookPath = StoragePaths.logoFilePath(bookId);
                    if (FileUtils.copyFile(activity.getBaseContext().getContentResolver(), onlineLogo, logoByBookPath)) {
                        LocationBookLibActivity.log.trace("copy online logo 2 location is ok");
                        BookCoverCache.getInstance(activity.getBaseContext()).cacheFromPath(bookId);
                    } else {
                        // A failed copy falls back to a cover download, the same as a missing
                        // online logo.
                        DownloadService.getInstance().downloadCover(bookId, false);
                    }
                } else {
                    DownloadService.getInstance().downloadCover(bookId, false);
                }
            }

        } catch (Exception e) {
            LocationBookLibActivity.log.error(e.toString());
        }
    }
}
