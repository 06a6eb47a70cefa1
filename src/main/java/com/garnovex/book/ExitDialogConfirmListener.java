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
        // Confirming deletes the book from the local store before closing. The cancel listener
        // adds the book instead.
        LocalBookStore.getInstance(NewReadContentActivity.getActivityContext(activity)).deleteBook(NewReadContentActivity.getBookId(activity));
		activity.finish();
	}
}
