/*
 * Turns status bundles from the download callback into notification updates for a DownloadService.
 * A "download_progress_ntf" bundle updates the progress bar, percent text and total size. A
 * successful "mt_download" bundle points the notification at an installer intent for the
 * downloaded APK. A nonzero errcode in either case records a failed download on the current task.
 * Nothing is updated or recorded when the service has no current task. lastUpdateTime limits how
 * often progress notifications are posted.
 */
package com.garnovex.book;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garnovex.book.service.DownloadService;

import java.util.Date;

public final class DownloadResultHandler extends BkServiceCallbackStub {
    /**
     * Time in milliseconds of the last posted progress update. Starting at 0 means the first
     * progress event always passes the one-second check.
     */
    private long lastUpdateTime = 0;
    private DownloadService service;

    public DownloadResultHandler(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void onStatusChanged(Bundle params) {
        if (null != params) {
            String action = params.getString("__action");
            // A bundle without "errcode" counts as success because the default is 0.
            int error = params.getInt("errcode", 0);
            DownloadService.getLog().fine("action: " + action + ", errCode: " + error + ", param: " + params);
            if (action.equalsIgnoreCase("download_progress_ntf")) {
                if (error != 0) {
                    DownloadService.getLog().error("download book logo failed!");
                    if (null != DownloadService.getCurrentTask(service)) {
                        DownloadService.getCurrentTask(service).saveApkDownloadStatus(false);
                    }
                } else {
                    final int current = params.getInt("current_size");
                    final int total = params.getInt("total_size");
                    DownloadService.getLog().debug("download: " + current + " total: " + total);

                    if (null != DownloadService.getCurrentTask(service)) {
                        final long now = new Date().getTime();
                        // Posts at most one update per second, but the final event (current at or
                        // above total) is always shown. After an update at time t, events at t+300
                        // ms and t+800 ms are skipped and one at t+1500 ms is posted.
                        if (current >= total || (now - lastUpdateTime) > 1000) {
                            lastUpdateTime = now;
                            // Multiplies in long so large sizes don't overflow int, then clamps to
                            // 0–100. For example, 1,500,000 of 3,000,000 bytes gives 50.
                            long percent = (100L * current) / total;
                            if (percent < 0) percent = 0;
                            if (percent > 100) percent = 100;
                            DownloadService.getLog().debug("progress: " + percent);
                            DownloadService.getNotificationView(service).setProgressBar(R.id.status_icon, 100, (int) percent, false);
                            DownloadService.getNotificationView(service).setTextViewText(R.id.status_text, percent + "%");
                            DownloadService.getNotificationView(service).setTextViewText(R.id.status_size, DateUtil.formatSize(total));
                            // Reassigning the view and intent and notifying with the same
                            // notificationId replaces the existing notification in place.
                            DownloadService.getNotification(service).contentView = DownloadService.getNotificationView(service);
                            DownloadService.getNotification(service).contentIntent = DownloadService.getContentIntent(service);
                            DownloadService.getNotificationManager(service).notify(service.notificationId, DownloadService.getNotification(service));
                        }
                    }
                }
            } else if (action.equalsIgnoreCase("mt_download")) {
                if (error != 0) {
                    DownloadService.getLog().error("download new version apk failed!");
                    if (null != DownloadService.getCurrentTask(service)) {
                        DownloadService.getCurrentTask(service).saveApkDownloadStatus(false);
                    }
                } else {
                    if (null != DownloadService.getCurrentTask(service)) {
                        final String apkPath = StoragePaths.newVersionApkPath();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // A file URI with the package-archive MIME type makes ACTION_VIEW resolve
                        // to the package installer. FLAG_ACTIVITY_NEW_TASK is required to start an
                        // activity from outside an activity context.
                        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        DownloadService.setContentIntent(service, PendingIntent.getActivity(service.getBaseContext(), 0, intent, 0));
                        DownloadService.getNotification(service).contentIntent = DownloadService.getContentIntent(service);
                        DownloadService.getNotification(service).icon = android.R.drawable.stat_sys_download_done;
                        DownloadService.getNotificationManager(service).notify(service.notificationId, DownloadService.getNotification(service));
                        // Success is recorded only after the installer notification has been
                        // posted.
                        DownloadService.getCurrentTask(service).saveApkDownloadStatus(true);
                    }
                }
            }
        }
    }
}
