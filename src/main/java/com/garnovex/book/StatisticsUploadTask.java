/*
 * Uploads the read-status summary kept by ReadCounter. A summary longer than one character is
 * turned into an upload URL, which the activity's m_SH fetches, and the returned task id is stored
 * on the activity.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class StatisticsUploadTask implements Runnable {
    final LocationBookLibActivity activity;

    public StatisticsUploadTask(LocationBookLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            String readCounterProps = ReadCounter.readStatusSummary(activity.context);
            if (readCounterProps != null && readCounterProps.length() > 1) {
                String url = RequestUrls.addHotFromClientUrl(readCounterProps);
                activity.nUploadStatisticTaskId = activity.m_SH.downloadFile(url, null, false, false, null, null);
                // A negative id is only logged and not retried, and any exception is caught and
                // logged below.
                if (activity.nUploadStatisticTaskId < 0) {
                    LocationBookLibActivity.log.error("Failed to check Serial update tsk");
                }
            }
        } catch (Exception e) {
            LocationBookLibActivity.log.error("Exception, ex: " + e.toString());
        }
    }
}
