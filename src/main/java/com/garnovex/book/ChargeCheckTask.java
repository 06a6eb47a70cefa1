/*
 * Queues a charge update check: it builds the check-update URL with an empty first argument and
 * the given data, has m_SH download it to the charge path, and stores the id in
 * nChargeCheckTaskId.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class ChargeCheckTask implements Runnable {
    final LocationBookLibActivity activity;
    final String data;

    public ChargeCheckTask(LocationBookLibActivity activity, String data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        String url = RequestUrls.checkUpdateUrl("", data);
        String filePath = StoragePaths.chargeUri();
        activity.nChargeCheckTaskId = activity.m_SH.downloadFile(url, filePath, false, false, null, null);
        // A negative id means no task was queued; the value stays stored, and only an error is
        // logged.
        if (activity.nChargeCheckTaskId < 0) {
            LocationBookLibActivity.log.error("Failed to check charge update tsk");
        }
    }
}
