/*
 * Hides the menu bar, then loads the next chapter and calls processAdmobeView. If the loading view
 * is visible, the click is only logged and dropped.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.ReadContentActivity;

public final class ReadContentNextChapterListener implements View.OnClickListener {

	final ReadContentActivity activity;

	public ReadContentNextChapterListener(ReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		activity.hideMenuBar();
		if (activity.loadingView.getVisibility() == View.VISIBLE) {
			ReadContentActivity.log.warn("loading data,please wait");
			return;
		}
		activity.loadNextChapter();
		activity.processAdmobeView();
	}

}
