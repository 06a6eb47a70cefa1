package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.PropertySettingActivity;

public final class PropertySettingPageTurnListener implements View.OnClickListener {

	final PropertySettingActivity activity;
	
	public PropertySettingPageTurnListener(PropertySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
		// The two buttons act as a pair with one checked. On stores volume-key paging 1 and off
		// stores 2.
		switch (v.getId()) {
		case R.id.setting_on_turn_page:
			activity.setting.setPageTurnVolume(1);
			activity.pageTurnOn.setChecked(true);
			activity.pageTurnOff.setChecked(false);
			break;
		case R.id.setting_off_turn_page:
			activity.setting.setPageTurnVolume(2);
			activity.pageTurnOn.setChecked(false);
			activity.pageTurnOff.setChecked(true);
		default:break;
		}
	}

}
