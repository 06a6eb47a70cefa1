/*
 * Runnable that loads the chapter directory outside serial mode or the current chapter in serial
 * mode, then starts the background load in both cases.
 */
package com.garnovex.book;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class PageRefreshTask implements Runnable {
	private NewReadContentActivity activity;
	public PageRefreshTask(NewReadContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (NewReadContentActivity.isSerialMode(activity) == false) {
            NewReadContentActivity.loadChapterDirectory(activity);
		} else {
            NewReadContentActivity.loadCurrentChapter(activity);
		}
        NewReadContentActivity.startBackgroundLoad(activity);
	}
}
