/*
 * A dialog button listener with an empty click handler; the activity passed to it is dropped.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
	public NoOpDialogListener(NewReadContentActivity activity) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
