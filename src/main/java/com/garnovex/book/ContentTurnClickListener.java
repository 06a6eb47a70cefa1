package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

/**
 * Turns back to the previous chapter after a failed chapter load. Clicks are ignored until the
 * chapter list has loaded and while the progress bar shows.
 */
public final class ContentTurnClickListener implements View.OnClickListener {
	private NewReadContentActivity activity = null;
	public ContentTurnClickListener(NewReadContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (NewReadContentActivity.loadState == 2 && activity.getProgressBar().getVisibility() != View.VISIBLE) {
            activity.getLogger().e("isTurnPageOk = " + activity.getChapterLoadFailed());
            if (activity.getChapterLoadFailed()) {
                // Clearing the flag first makes the next click do nothing until another load
                // fails.
                activity.setChapterLoadFailed(false);
                activity.goPrevChapter();
			}
		}
	}
}
