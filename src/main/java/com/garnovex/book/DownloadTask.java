/*
 * Records in the "serial_prefs" preferences whether the app update download succeeded. On success,
 * it also starts installing the new version if that file exists.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnovex.book.activity.LocationBookLibActivity;

public class DownloadTask {

	public final LocationBookLibActivity activity;

	public DownloadTask(LocationBookLibActivity activity) {
		this.activity = activity;
	}

	/**
	 * The install call runs before commit, so the status is written only after
	 * installNewVersionApk returns. commit writes synchronously.
	 */
	public void saveApkDownloadStatus(boolean success) {
		SharedPreferences.Editor edit = this.activity.context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE).edit();
		if (success) {
			edit.putString("download_apk_status", "download_apk_success");
			String newVersionApkPath = StoragePaths.newVersionApkPath();
			if (BookDbUtils.fileExists(newVersionApkPath)) {
				this.activity.installNewVersionApk(false);
			}
		}
		else {
			edit.putString("download_apk_status", "download_apk_failed");
		}
		edit.commit();
	}

}
