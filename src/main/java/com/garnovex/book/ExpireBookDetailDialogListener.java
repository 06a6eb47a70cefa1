/*
 * Handles a dialog button on the fold-month screen by opening the detail screen for one book. It
 * passes the book as JSON together with the screen's current set id and name. The fold-month
 * screen itself stays open, since finish is not called.
 */
package com.garnovex.book;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.activity.OnlineBookFoldMonthActivity;

public final class ExpireBookDetailDialogListener implements android.content.DialogInterface.OnClickListener {
	final OnlineBookFoldMonthActivity activity;
	final OnlineBook bookItem;
	public ExpireBookDetailDialogListener(OnlineBookFoldMonthActivity inst, OnlineBook onlineBook) {
		activity = inst;
		bookItem = onlineBook;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent localIntent = new Intent();
		localIntent.setClass(activity.mContext, OnlineBookDetailActivity.class);
		Bundle localBundle = new Bundle();
		String bookJson = OnlineBook.toJson(bookItem);
		localBundle.putString("jsonBookItemOnline", bookJson);
		localBundle.putString("currentSetId", activity.setItem.bookSetId);
		localBundle.putString("currentSetName", activity.setItem.bookSetName);
		localIntent.putExtras(localBundle);
		// Started without a request code, so no result comes back to the fold-month screen.
		activity.startActivity(localIntent);
	}
}
