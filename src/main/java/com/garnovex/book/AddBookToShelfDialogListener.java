/*
 * Handles the confirm button of a dialog on the fold-month screen. It turns the chosen book and
 * the screen's current set id into JSON, notes whether the local store already holds the book, and
 * asks the activity's online-book helper to update the book's status. On success it opens the
 * reader and closes the screen with RESULT_OK.
 */
package com.garnovex.book;

import android.app.Activity;
import android.content.DialogInterface;

import com.garnovex.book.activity.OnlineBookFoldMonthActivity;

public final class AddBookToShelfDialogListener implements android.content.DialogInterface.OnClickListener {
	final OnlineBookFoldMonthActivity activity;
	final OnlineBook bookItem;
	public AddBookToShelfDialogListener(OnlineBookFoldMonthActivity inst, OnlineBook onlineBook) {
		activity = inst;
		bookItem = onlineBook;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String bookJson = OnlineBook.toJsonWithBookSetId(bookItem, activity.setItem.bookSetId);
		// return true if book is exists in db otherwise false.
		boolean bookExistsInDb = LocalBookStore.getInstance(activity.mContext).containsBook(bookItem.bookId);
		boolean success =  activity.bookItemFromOnline.updateBookStatus(bookJson, "0", true, true);
		if (success) {
			// opens the book in the reader
			activity.bookItemFromOnline.openReadPage(bookItem.bookId, bookExistsInDb);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			// On failure the screen stays open and only an error is logged.
			OnlineBookFoldMonthActivity.log.error("add one book failed");
		}
	}
}
