package com.garnovex.book;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * Delivers a negative button click to the dialog's listener.
 */
final class NegativeClickHandler extends Handler {

	private ConfirmDialog dialog;

	private DialogInterface.OnClickListener listener;

	/**
	 * Constructor method.
	 * 
	 * @param dialog
	 * @param listener
	 */
	NegativeClickHandler(ConfirmDialog dialog, DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg) {
		// -2 equals DialogInterface.BUTTON_NEGATIVE, so listeners can test for that constant.
		listener.onClick(dialog, -2);
	}
}
