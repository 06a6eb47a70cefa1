/*
 * Hides the reading menu first, then starts the settings screen for a result, so the activity gets
 * the outcome under its own settings request code.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.activity.PropertySettingActivity;
import com.garnovex.book.newpage.NewReadContentActivity;

// 打开设置
public final class OpenSettingsClickListener implements View.OnClickListener {
	private NewReadContentActivity activity;

	public OpenSettingsClickListener(NewReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		NewReadContentActivity.hideMenu(activity);
		Intent intent = new Intent(NewReadContentActivity.getActivityContext(activity), PropertySettingActivity.class);
		activity.startActivityForResult(intent, NewReadContentActivity.getRequestSettings(activity));
	}
}
