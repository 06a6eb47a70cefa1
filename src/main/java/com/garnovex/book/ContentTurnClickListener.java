/*
 * Click handler that, when loadState is 2 and the progress bar is not visible, reacts to a failed
 * chapter load by clearing the failure flag and moving to the previous chapter.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ContentTurnClickListener implements View.OnClickListener {
	private NewReadContentActivity activity = null;
	public ContentTurnClickListener(NewReadContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (NewReadContentActivity.loadState == 2 && NewReadContentActivity.getProgressBar(activity).getVisibility() != View.VISIBLE) {
            activity.getLogger().error("isTurnPageOk = " + NewReadContentActivity.getChapterLoadFailed(activity));
            // The flag is reset first, so further clicks do nothing until something sets it again.
            if (NewReadContentActivity.getChapterLoadFailed(activity)) {
                NewReadContentActivity.setChapterLoadFailed(activity, false);
                NewReadContentActivity.goPrevChapter(activity);
			}
		}
	}
}
