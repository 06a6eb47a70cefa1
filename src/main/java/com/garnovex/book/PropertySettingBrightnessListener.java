/*
 * Applies brightness to the activity live while the user drags the seek bar. When the drag ends,
 * it saves the final value to the settings as both the current and the non-night brightness.
 */
package com.garnovex.book;

import android.widget.SeekBar;

import com.garnovex.book.activity.PropertySettingActivity;

public final class PropertySettingBrightnessListener implements SeekBar.OnSeekBarChangeListener {

	final PropertySettingActivity activity;
	
	public PropertySettingBrightnessListener(PropertySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set by code is ignored, so only user drags change the screen.
		if(fromUser) {
			activity.setActivityBrightness(progress);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
		int brightness = seekBar.getProgress();
		activity.setting.setBrightness(brightness);
		activity.setting.setNonNightBrightness(brightness);
	}

}
