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
		
		// The two buttons act as a pair with one checked. Good stores style 1 and bad stores style
		// 2.
		switch (v.getId()) {
		case R.id.section_turn_good:
			activity.setting.setPageTurnStyle(1);
			activity.pageTurnOn.setChecked(true);
			activity.pageTurnOff.setChecked(false);
			break;
		case R.id.section_turn_bad:
			activity.setting.setPageTurnStyle(2);
			activity.pageTurnOn.setChecked(false);
			activity.pageTurnOff.setChecked(true);
		default:break;
		}
	}

}
