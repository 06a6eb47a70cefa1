/*
 * Reports usage at most once per expiry window and reschedules itself. When the stored
 * get_use_mobeebook_time has expired after a week, service.reportStatus runs and the time is reset
 * to now. Whether or not a report ran, the task posts itself to the service's delayHandler again,
 * so once started it repeats every eight hours.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnovex.book.service.DownloadService;

import java.text.ParseException;

public final class PeriodicUsageReportTask implements Runnable {
    private DownloadService service;

    public PeriodicUsageReportTask(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        SharedPreferences sharedPrefs = service.getApplicationContext().getSharedPreferences(
                "serial_prefs", Context.MODE_PRIVATE);
        String lastRequestTime = sharedPrefs.getString("get_use_mobeebook_time", "");
        try {
            // Keeps the ParseException handler reachable for the compiler
            if (false) {
                throw (ParseException) null;
            }
            // 10080 minutes: one week
            if (DateUtil.isExpired(10080, lastRequestTime)) {
                service.reportStatus();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("get_use_mobeebook_time", DateUtil.currentTimestamp());
                editor.commit();
            }
        } catch (ParseException e) {
            DownloadService.getLog().error(e.toString());
        }
        // Runs again in eight hours
        service.delayHandler.postDelayed(this, 28800000L);
    }
}
