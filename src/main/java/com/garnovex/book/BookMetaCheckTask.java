/*
 * Queues a download of the book info for the given data into the charge book meta path through
 * m_SH. The returned task id is stored in the activity's nChargeBookMetaTaskId.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class BookMetaCheckTask implements Runnable {
    final LocationBookLibActivity activity;
    final String data;

    public BookMetaCheckTask(LocationBookLibActivity activity, String data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        String url = RequestUrls.bookInfoUrl(data);
        String filePath = StoragePaths.chargeBookMetaUri();
        activity.nChargeBookMetaTaskId = activity.m_SH.downloadFile(url, filePath, false, false, null, null);
        // A negative id means no task was queued; the id is still stored, and only an error is
        // logged.
        if (activity.nChargeBookMetaTaskId < 0) {
            LocationBookLibActivity.log.error("Failed to check book meta tsk");
        }
    }
}
