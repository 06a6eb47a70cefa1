/*
 * Shows the top padding in a label during user drags. On drag end it saves the value to the
 * settings and posts message 100 to redraw the sample text.
 */
package com.garnovex.book;

import android.widget.SeekBar;
import android.widget.TextView;

import com.garnovex.book.activity.PropertySettingActivity;

public final class PropertySettingMarginListener implements SeekBar.OnSeekBarChangeListener {

	final PropertySettingActivity activity;
	final TextView marginView;
	
	public PropertySettingMarginListener(PropertySettingActivity activity,
			TextView marginView) {
		this.activity = activity;
		this.marginView = marginView;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(fromUser) {
			// The value is progress plus 13, so progress 0 means 13 and progress 7 means 20.
			marginView.setText(String.format(activity.getString(R.string.font_value),
					progress+13));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		activity.setting.setPaddingTop(seekBar.getProgress()+13);
		activity.mHandler.sendEmptyMessage(100);
	}

}
