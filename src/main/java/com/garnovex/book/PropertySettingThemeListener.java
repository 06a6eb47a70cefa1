/*
 * Handles clicks on the theme buttons. It records the chosen index on the activity, leaves only
 * that button checked in themeStyle, stores the theme id in the settings, and posts message 100 so
 * the sample text is redrawn.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.PropertySettingActivity;

public final class PropertySettingThemeListener implements View.OnClickListener {

	final PropertySettingActivity activity;
	
	public PropertySettingThemeListener(PropertySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Buttons setting_theme_style_1 to _7 map to themes 0 to 6, and any other id falls back to 3.
		int value = 0;
		switch (v.getId()) {
		case R.id.setting_theme_style_1:
			activity.selectedItem = 0;
			value = 0;
			break;
		case R.id.setting_theme_style_2:
			activity.selectedItem = 1;
			value = 1;
			break;
		case R.id.setting_theme_style_3:
			activity.selectedItem = 2;
			value = 2;
			break;
		case R.id.setting_theme_style_4:
			activity.selectedItem = 3;
			value = 3;
			break;
		case R.id.setting_theme_style_5:
			activity.selectedItem = 4;
			value = 4;
			break;
		case R.id.setting_theme_style_6:
			activity.selectedItem = 5;
			value = 5;
			break;
		case R.id.setting_theme_style_7:
			activity.selectedItem = 6;
			value = 6;
			break;
		default:
			activity.selectedItem = 3;
			value = 3;
		}
		// All buttons are cleared first so only one stays checked. themeStyle needs more entries
		// than selectedItem, for example at least 7 for the seventh button, or the lookup below
		// throws.
		for (int i = 0; i < activity.themeStyle.length; i++) {
			activity.themeStyle[i].setChecked(false);
		}
		activity.themeStyle[activity.selectedItem].setChecked(true);
		activity.setting.setThemeId(value);

		activity.mHandler.sendEmptyMessage(100);

	}

}
