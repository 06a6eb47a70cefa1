/*
 * Runnable that creates the chapter directory for the activity's current book, then posts message
 * 25 to its UI handler.
 */
package com.garnovex.book;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ChapterLoadTask2 implements Runnable {
	private NewReadContentActivity activity;

	public ChapterLoadTask2(NewReadContentActivity a) {
		activity = a;
	}
	
	public final void run() {
		NewReadContentActivity.createChapterDir(activity, NewReadContentActivity.getBookId(activity));
		activity.uiHandler.sendEmptyMessage(25);
	}
}
