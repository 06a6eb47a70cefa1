/*
 * The load-more handler for the detail screen's discussion list. It shows moreProgressBar and
 * calls checkAllDiscussion for the current book.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class MoreDiscussClickListener implements android.view.View.OnClickListener {
	final OnlineBookDetailActivity activity;

	public MoreDiscussClickListener(OnlineBookDetailActivity inst) {
		activity = inst;
	}

	@Override
	public final void onClick(View view) {
		activity.moreProgressBar.setVisibility(View.VISIBLE);
		activity.checkAllDiscussion(activity.onlineItem.bookId);
	}
}
