package com.garnovex.book;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * Delivers a positive button click to the dialog's listener.
 */
final class PositiveClickHandler extends Handler {

	/**
	 * Current {@link ConfirmDialog}.
	 */
	private ConfirmDialog dialog;

	/**
	 * {@link DialogInterface.OnClickListener} to delegate to user's OnClickListener.
	 */
	private DialogInterface.OnClickListener listener;

	/**
	 * Constructor method.
	 * 
	 * @param dialog
	 * @param listener
	 */
	PositiveClickHandler(ConfirmDialog dialog, DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handleMessage(Message msg) {
		// -1 equals DialogInterface.BUTTON_POSITIVE, so listeners can test for that constant. The
		// Message content is not used.
		this.listener.onClick(this.dialog, -1);
	}
}
