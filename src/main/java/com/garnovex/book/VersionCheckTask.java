/*
 * Runs in the background and queues a download of the client parameters URL into the version path
 * through m_SH. The task id is stored in nCheckVersionTaskId, and any exception while building the
 * URL or queueing is caught and logged.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class VersionCheckTask implements Runnable {
    final LocationBookLibActivity activity;

    public VersionCheckTask(LocationBookLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            String url = RequestUrls.clientParamsUrl(activity.context);
            String filePath = StoragePaths.versionUri();
            activity.nCheckVersionTaskId = activity.m_SH.downloadFile(url, filePath, false, false, null, null);
            // A negative id means no task was queued; the id is still stored on the activity.
            if (activity.nCheckVersionTaskId < 0) {
                LocationBookLibActivity.log.error("Failed to check Serial update tsk");
            }
        } catch (Exception e) {
            LocationBookLibActivity.log.error("Exception, ex: " + e.toString());
        }
    }
}
