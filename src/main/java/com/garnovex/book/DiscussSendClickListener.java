/*
 * Handles the send button on the book detail screen. With no book id it shows a toast. On the
 * discussion panel it calls sendDiscuss, and on any other panel it calls isNeedDownloadFreePart
 * instead.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.Toast;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class DiscussSendClickListener implements android.view.View.OnClickListener {
	final OnlineBookDetailActivity activity;

	public DiscussSendClickListener(OnlineBookDetailActivity inst) {
		activity = inst;
	}

	@Override
	public final void onClick(View view) {
		if (activity.onlineItem.bookId == null) {
			Toast.makeText(activity.mContext, R.string.discuss_no_online_book_info, Toast.LENGTH_LONG).show();
		} else if (activity.detailView == DetailView.discuss) {
			activity.sendDiscuss();
		} else {
			activity.isNeedDownloadFreePart();
		}
	}
}
