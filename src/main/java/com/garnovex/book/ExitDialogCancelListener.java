package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ExitDialogCancelListener implements DialogInterface.OnClickListener {
	private NewReadContentActivity activity;
	public ExitDialogCancelListener(NewReadContentActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // Cancelling also closes the reader, but first deletes the book from the local store.
        LocalBookStore.getInstance(NewReadContentActivity.getActivityContext(activity)).deleteBook(NewReadContentActivity.getBookId(activity));
		activity.finish();
	}
}
