/*
 * Click listener that moves on to the next chapter after a chapter load failed.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class TurnPageClickListener implements View.OnClickListener {
	private NewReadContentActivity activity;

	public TurnPageClickListener(NewReadContentActivity a) {
		activity = a;
	}
	
	/**
	 * Acts only when the static loadState is 2, the progress bar is not visible and the failed
	 * flag is set. The flag is cleared before goNextChapter, so further clicks do nothing until it
	 * is set again.
	 */
	public final void onClick(View v) {
		if (NewReadContentActivity.loadState == 2) {
			if (NewReadContentActivity.getProgressBar(activity).getVisibility() != View.VISIBLE) {
				NewReadContentActivity.getLogger().error("isTurnPageOk = " + NewReadContentActivity.getChapterLoadFailed(activity));
				
				if (NewReadContentActivity.getChapterLoadFailed(activity)) {
					NewReadContentActivity.setChapterLoadFailed(activity, false);
					NewReadContentActivity.goNextChapter(activity);
				}
			}
		}
	}
}
