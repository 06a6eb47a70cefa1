package com.garnovex.book;

import android.view.View;

/**
 * Implements the {@link View.OnClickListener} to handle some View click
 * listener.
 */
final class ConfirmButtonListener implements View.OnClickListener {

	/**
	 * Current {@link ConfirmDialog} when handle the click event.
	 */
	private ConfirmDialog dialog;

	/**
	 * Constructor method.
	 * 
	 * @param dialog
	 */
	ConfirmButtonListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Set the triggered events when a current view clicked.
	 */
	@Override
	public final void onClick(View view) {
		// A message is sent only for a button that has a listener. Any click dismisses the dialog.
		if ((view == this.dialog.positiveButton)
				&& (dialog.positiveMessage != null)) {
			// sendToTarget only queues the message. When this runs on the handler's thread, the
			// listener runs after dismiss.
			dialog.positiveMessage.sendToTarget();
		} else if ((view == dialog.negativeButton)
				&& (dialog.negativeMessage != null)) {
			dialog.negativeMessage.sendToTarget();
		}
		dialog.dismiss();
	}
}
