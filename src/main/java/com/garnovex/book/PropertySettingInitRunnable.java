/*
 * Posts message 25 to the activity's handler, which makes the handler call initView on its own
 * thread.
 */
package com.garnovex.book;

import com.garnovex.book.activity.PropertySettingActivity;

public final class PropertySettingInitRunnable implements Runnable {

	final PropertySettingActivity activity;
	
	public PropertySettingInitRunnable(PropertySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.mHandler.sendEmptyMessage(25);
	}

}
