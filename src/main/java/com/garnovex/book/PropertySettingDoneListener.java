/*
 * Closes the property settings screen on a click by calling the activity's setResultFinish.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.PropertySettingActivity;

public final class PropertySettingDoneListener implements View.OnClickListener {

	final PropertySettingActivity activity;
	
	public PropertySettingDoneListener(PropertySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.setResultFinish();
	}

}
