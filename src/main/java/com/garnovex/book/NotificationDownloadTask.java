package com.garnovex.book;

import com.garnovex.book.service.DownloadService;

/**
 * Downloads the new version's APK with progress; DownloadResultHandler shows it in the download
 * notification and offers the install. A start that fails is reported to the waiting task.
 */
public final class NotificationDownloadTask implements Runnable {
    private DownloadService service;
    private String apkUrl;

    public NotificationDownloadTask(DownloadService service, String apkUrl) {
        this.service = service;
        this.apkUrl = apkUrl;
    }

    @Override
    public void run() {
        int ret = -111;
        try {
            int state = DownloadService.getEngine(service).submit(DownloadService.getErrorCallback(service));
            ret = DownloadService.getEngine(service).fetchBooks(apkUrl, StoragePaths.newVersionApkUri(), false, true, state, null);
        } catch (Exception e) {
            DownloadService.getLog().error("Exception, ex: " + e.toString());
        }
        if (ret < 0) {
            DownloadService.getLog().error("Failed to download new version apk");
            if (null != DownloadService.getCurrentTask(service)) {
                DownloadService.getCurrentTask(service).saveApkDownloadStatus(false);
            }
        }
    }
}
