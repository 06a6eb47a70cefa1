package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

/**
 * Opens the previous chapter from the reading menu. Taps are dropped while a load is shown.
 */
public final class PreviousChapterClickListener implements View.OnClickListener {
	private NewReadContentActivity activity;

	public PreviousChapterClickListener(NewReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		NewReadContentActivity.hideMenu(activity);
		if (NewReadContentActivity.getProgressBar(activity).getVisibility() == View.VISIBLE) {
			NewReadContentActivity.getLogger().warn("loading data,please wait");
			return;
		}
		NewReadContentActivity.goPrevChapter(activity);
		NewReadContentActivity.refreshPageInfo(activity);
	}
}
