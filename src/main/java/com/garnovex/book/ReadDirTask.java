/*
 * Builds the directory for the activity's bookId with createNewDir, then posts message 25 to
 * mHander once that call returns.
 */
package com.garnovex.book;

import com.garnovex.book.activity.ReadContentActivity;

public final class ReadDirTask implements Runnable {
	public ReadDirTask(final ReadContentActivity activity2) {
		activity = activity2;
	}

	final ReadContentActivity activity;

	@Override
	public final void run() {
		activity.createNewDir(activity.bookId);
		activity.mHander.sendEmptyMessage(25);
	}

}
