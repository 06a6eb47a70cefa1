/*
 * Dialog button handler that starts the new-version APK download. On click it passes the
 * activity's download URL and APK callback, plus the version given at construction, to the shared
 * DownloadService's notification download.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.service.DownloadService;

public final class ApkDownloadClickListener implements DialogInterface.OnClickListener {
    final LocationBookLibActivity activity;
    final String apkVersion;

    public ApkDownloadClickListener(LocationBookLibActivity activity, String apkVersion) {
        this.activity = activity;
        this.apkVersion = apkVersion;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and the button index are ignored, so any button wired to this listener starts
        // the same download.
        DownloadService.getInstance().startDownloadNotification(activity.downVersionUrl, activity.apkCallback, apkVersion);
    }
}
