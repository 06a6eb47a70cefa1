/*
 * The retry handler for the discussion list. It hides the list and the paging row, shows the
 * progress bar, and reloads the book's discussions through checkAllDiscussion.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OtherDiscussActivity;

public final class DiscussReloadListener implements android.view.View.OnClickListener {
	final OtherDiscussActivity activity;
	public DiscussReloadListener(OtherDiscussActivity inst) {
		activity = inst;
	}

	@Override
	public final void onClick(View view) {
		activity.listview.setVisibility(View.GONE);
		activity.listviewEachPageLinear.setVisibility(View.GONE);
		activity.progressBarList.setVisibility(View.VISIBLE);
		// With no messageBean only an error is logged, so the list stays hidden and the progress
		// bar stays shown.
		if (activity.messageBean == null) {
			OtherDiscussActivity.log.error("messageBean=null");
		} else {
			activity.messageTotal = activity.messageBean.name;
			if (activity.messageTotal == null) {
				OtherDiscussActivity.log.error("messageTotal=null");
				// A missing total falls back to "0" so later code gets a number string.
				activity.messageTotal = "0";
			}
			activity.currentPageIndex--;
			activity.checkAllDiscussion(activity.bookId);
		}

	}
}
