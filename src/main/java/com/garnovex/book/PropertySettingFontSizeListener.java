/*
 * Sets the text size on every progress change, code-driven ones included, and shows it in the
 * label. On drag end it posts message 100 so the handler redraws the sample text.
 */
package com.garnovex.book;

import android.widget.SeekBar;
import android.widget.TextView;

import com.garnovex.book.activity.PropertySettingActivity;

public final class PropertySettingFontSizeListener implements
		SeekBar.OnSeekBarChangeListener {

	final PropertySettingActivity activity;
	final TextView fontValueView;
	
	public PropertySettingFontSizeListener(PropertySettingActivity activity,
			TextView fontValueView) {
		this.activity = activity;
		this.fontValueView = fontValueView;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The size is progress plus 16, so progress 0 gives 16 and progress 6 gives 22.
		activity.setting.setTextSize(progress + 16);
		fontValueView.setText(String.format(activity.getString(R.string.font_value),
				activity.setting.getTextSize()));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		activity.mHandler.sendEmptyMessage(100);
	}

}
