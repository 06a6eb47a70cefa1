/*
 * A click handler on the discussion screen. It opens MyDiscussActivity for the screen's book,
 * passing the id under book_id with request code 0.
 */
package com.garnovex.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garnovex.book.activity.MyDiscussActivity;
import com.garnovex.book.activity.OtherDiscussActivity;

public final class DiscussOpenClickListener implements android.view.View.OnClickListener {
	final OtherDiscussActivity activity;
	public DiscussOpenClickListener(OtherDiscussActivity inst) {
		activity = inst;
	}

	@Override
	public final void onClick(View view) {
		// Without a book id a toast is shown and no screen is started.
		if (activity.bookId == null) {
			Toast.makeText(activity.context, R.string.discuss_no_online_book_info, Toast.LENGTH_LONG).show();
			return;
		}
		Intent localIntent = new Intent();
		Bundle localBundle = new Bundle();
		localBundle.putString("book_id", activity.bookId);
		localIntent.putExtras(localBundle);
		localIntent.setClass(activity.context, MyDiscussActivity.class);
		activity.startActivityForResult(localIntent, 0);
	}
}
