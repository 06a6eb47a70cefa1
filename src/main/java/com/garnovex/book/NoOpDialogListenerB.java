/*
 * Another dialog listener whose click does nothing; the activity argument is not stored.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class NoOpDialogListenerB implements DialogInterface.OnClickListener {
	public NoOpDialogListenerB(NewReadContentActivity activity) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
