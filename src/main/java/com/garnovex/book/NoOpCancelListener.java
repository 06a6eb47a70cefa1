/*
 * A dialog click listener that does nothing, and keeps no reference to the activity it is given.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class NoOpCancelListener implements DialogInterface.OnClickListener {
	public NoOpCancelListener(NewReadContentActivity activity) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
