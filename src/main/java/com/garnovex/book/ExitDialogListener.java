/*
 * Dialog button listener that finishes the App it holds when clicked, whichever button was
 * pressed.
 */
package com.garnovex.book;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {

	private App app;

	ExitDialogListener(App app) {
		this.app = app;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		app.finish();
	}
}
