/*
 * Dialog click listener that keeps a reference to an ImportBookActivity. Its onClick body is
 * empty, so a button press does nothing here.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.activity.ImportBookActivity;

public final class ImportBookClickListener implements DialogInterface.OnClickListener {
	final ImportBookActivity activity;

	public ImportBookClickListener(ImportBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
