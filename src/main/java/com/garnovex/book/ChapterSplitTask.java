package com.garnovex.book;

import com.garnovex.book.activity.ChapterDirectoryActivity;

/**
 * Splits the chapters into volumes off the UI thread; splitChapterInfo itself posts the message
 * that refreshes the list.
 */
public final class ChapterSplitTask implements Runnable {
	final ChapterDirectoryActivity activity;

	public ChapterSplitTask(ChapterDirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.splitChapterInfo();
	}
}
