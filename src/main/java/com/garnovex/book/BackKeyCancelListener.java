/*
 * When a dialog is cancelled, the activity gets a back-key press. The KeyEvent passed is null, so
 * the activity's onKeyDown must handle a null event.
 */
package com.garnovex.book;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 返回事件监听
 */
public final class BackKeyCancelListener implements DialogInterface.OnCancelListener {
	private Activity activity;
	public BackKeyCancelListener(Activity activity){
		this.activity = activity;
	}
	@Override
	public final void onCancel(final DialogInterface arg0) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

}
