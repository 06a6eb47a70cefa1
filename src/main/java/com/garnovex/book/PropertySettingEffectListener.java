/*
 * Toggles the special-effect setting between two radio-like views: the on view stores 2 and the
 * off view stores 0. Each click checks the clicked view and unchecks the other, so exactly one
 * stays checked.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.PropertySettingActivity;

public final class PropertySettingEffectListener implements View.OnClickListener {

	final PropertySettingActivity activity;
	
	public PropertySettingEffectListener(PropertySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.setting_on_listView:
			activity.setting.setSpecialEffect(2);
			activity.effectOffView.setChecked(false);
			activity.effectOnView.setChecked(true);
			break;
		case R.id.setting_off_listView:
			activity.setting.setSpecialEffect(0);
			activity.effectOffView.setChecked(true);
			activity.effectOnView.setChecked(false);
		default:break;
		}
		
	}

}
