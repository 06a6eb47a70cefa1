/*
 * Handles a next-page click by hiding the list and its page bar and showing the progress bar. If
 * messageBean and its name are non-null, it copies that name into messageTotal, reloads the
 * discussion for the book and then advances currentPageIndex.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OtherDiscussActivity;

public final class OtherDiscussNextPageListener implements View.OnClickListener {

	final OtherDiscussActivity activity;

	public OtherDiscussNextPageListener(OtherDiscussActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {

		// These three calls run before the null checks, so the progress bar stays shown even when
		// a null field stops the load.
		activity.listview.setVisibility(View.GONE);
		activity.listviewEachPageLinear.setVisibility(View.GONE);
		activity.progressBarList.setVisibility(View.VISIBLE);
		if (null == activity.messageBean) {
			OtherDiscussActivity.log.error("messageBean=null");
		} else {
			activity.messageTotal = activity.messageBean.name;
			if (null == activity.messageTotal) {
				OtherDiscussActivity.log.error("messageTotal=null");
			} else {
				activity.messageTotal = activity.messageBean.name;
				if (null == activity.messageTotal) {
					OtherDiscussActivity.log.error("messageTotal=null");
					activity.messageTotal = "0";
				}
				activity.checkAllDiscussion(activity.bookId);
				activity.currentPageIndex++;
			}
		}
	}

}
