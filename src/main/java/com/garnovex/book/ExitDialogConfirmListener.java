package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ExitDialogConfirmListener implements DialogInterface.OnClickListener {
	private NewReadContentActivity activity;
	public ExitDialogConfirmListener(NewReadContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // Confirming adds the book to the local store before closing. The cancel listener
        // deletes the book instead.
        LocalBookStore.getInstance(NewReadContentActivity.getActivityContext(activity)).addBook(NewReadContentActivity.getBookItem(activity));
		activity.finish();
	}
}
