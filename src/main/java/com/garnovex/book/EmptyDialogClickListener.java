/*
 * Cancel handler for the remove-book dialog. Clicking does nothing beyond the dialog's own
 * dismissal.
 */
package com.garnovex.book;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements android.content.DialogInterface.OnClickListener
{
	final BookLongClickListener listener;
	
	EmptyDialogClickListener(BookLongClickListener blcl)
	{
		listener = blcl;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

}
