/*
 * Shows the line spacing in a label while the user drags. On drag end it stores the value in the
 * settings and posts message 100 so the sample text is redrawn.
 */
package com.garnovex.book;

import android.widget.SeekBar;
import android.widget.TextView;

import com.garnovex.book.activity.PropertySettingActivity;

public final class PropertySettingLineSpaceListener implements
		SeekBar.OnSeekBarChangeListener {

	final PropertySettingActivity activity;
	final TextView lineSpaceView;
	
	public PropertySettingLineSpaceListener(PropertySettingActivity activity,
			TextView lineSpaceView) {
		this.activity = activity;
		this.lineSpaceView = lineSpaceView;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(fromUser) {
			// The shown and stored value is progress plus 3, so progress 2 shows and stores 5.
			lineSpaceView.setText(String.format(activity.getString(R.string.font_value),
					progress+3));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		activity.setting.setLineSpacingAdd((float) (seekBar.getProgress()+3));
		activity.mHandler.sendEmptyMessage(100);
	}

}
