/*
 * Handles the cancel button of the delete confirmation dialog by doing nothing, so the dialog
 * closes and the selection stays as it was.
 */
package com.garnovex.book;

import android.content.DialogInterface;

final class RemoveBookCancelDialogListener
		implements DialogInterface.OnClickListener {

	final RemoveBookDeleteClickListener deleteListener;

	RemoveBookCancelDialogListener(
			RemoveBookDeleteClickListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
