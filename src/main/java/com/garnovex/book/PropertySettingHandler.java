/*
 * Runs UI work on the handler's thread by message code: 25 rebuilds the view through initView and
 * 100 redraws the sample text. Other codes are ignored.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

import com.garnovex.book.activity.PropertySettingActivity;

public final class PropertySettingHandler extends Handler {

	final PropertySettingActivity activity;
	
	public PropertySettingHandler(PropertySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 25:
			activity.initView();
			break;
		case 100:
			activity.setSampleText();
			break;
		}
	}

}
