/*
 * Clears cached data on a schedule kept in the serial_prefs preferences. The topic picture
 * directory is deleted when DateUtil.isExpired reports check_online_topic_time expired after 1440
 * minutes. All temp files are deleted when check_online_cache_time has expired after 10080
 * minutes, and that time is then reset to now. Exceptions are only logged.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnovex.book.service.DownloadService;

public final class OnlineTopicUpdateTask implements Runnable {
    private DownloadService service;

    public OnlineTopicUpdateTask(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            SharedPreferences sharedPrefs = service.getBaseContext().getSharedPreferences(
                    "serial_prefs", Context.MODE_PRIVATE);
            // 1440 minutes: one day
            if (DateUtil.isExpired(1440,
                    sharedPrefs.getString("check_online_topic_time", ""))) {
                String topicPicturePath = StoragePaths.topicPictureDir();
                if (null != topicPicturePath && topicPicturePath.length() > 0) {
                    BookDbUtils.deleteFileOrDir(topicPicturePath);
                }
            }
            // 10080 minutes: one week
            if (DateUtil.isExpired(10080,
                    sharedPrefs.getString("check_online_cache_time", ""))) {
                DownloadService.deleteAllTempFiles();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                // Storing the current timestamp restarts the one-week window, so the cache cleanup
                // runs again only after it expires.
                editor.putString("check_online_cache_time", DateUtil.currentTimestamp());
                editor.commit();
            }
        } catch (Exception e) {
            DownloadService.getLog().error("exception, ex: " + e.toString());
        }
    }
}
