/*
 * When deletion is confirmed, shows a non-cancelable indeterminate progress dialog and stores it
 * on the activity as pDialog. It then starts a background thread that deletes the books and later
 * dismisses that dialog.
 */
package com.garnovex.book;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class RemoveBookConfirmDialogListener implements DialogInterface.OnClickListener {

	final RemoveBookDeleteClickListener deleteListener;

	RemoveBookConfirmDialogListener(RemoveBookDeleteClickListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		deleteListener.activity.pDialog = ProgressDialog.show(deleteListener.activity.context,
				"", deleteListener.activity.getResources().getString(R.string.delete_books),
				true, false);
		new RemoveBookDeleteThread(this).start();
	}

}
