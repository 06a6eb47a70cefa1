/*
 * Runnable that reads the stored Admob XML timestamp from the "serial_prefs" preferences and, once
 * DateUtil.isExpired reports it past 480, asks the activity's m_SH to download the Admob XML
 * again; any exception is only logged.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class AdRefreshTask implements Runnable {
	private NewReadContentActivity activity;
	public AdRefreshTask(NewReadContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
        SharedPreferences sp = NewReadContentActivity.getActivityContext(activity).getSharedPreferences(
                "serial_prefs", Context.MODE_PRIVATE);
        // A missing key yields null, which is passed to DateUtil.isExpired as is.
        String admob_timestamp = sp.getString("get_admob_xml_time", null);
        try {
            if (DateUtil.isExpired(480, admob_timestamp) == true) {
            	activity.m_SH.downloadAdmobXml();
            }
        } catch (Exception ex) {
        	activity.getLogger().error("ex: " + ex);
        }
	}
}
