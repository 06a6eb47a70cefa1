/*
 * Runs on the thread started by ChapterLoader.load. It parses the chapter bytes through
 * readChapterContent, then fills in lineCount and pageCount.
 */
package com.garnovex.book;

import java.io.ByteArrayInputStream;

final class ChapterReadTask implements Runnable {
	private ChapterLoader owner;
	private byte[] bytes;
	private ChapterReadListener callback;

	ChapterReadTask(ChapterLoader loader, byte[] data, ChapterReadListener listener) {
		owner = loader;
		bytes = data;
		callback = listener;
	}

	@Override
	public final void run() {
		owner.loadState = 10;
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		ChapterLoader.readChapterContent(owner, stream, callback);
		// Code 7 means readChapterContent has already reported the failure, so page counting and
		// the success callback with code 11 are skipped.
		if (owner.chapterLines != null && owner.loadState != 7) {
			owner.lineCount = owner.chapterLines.size();
			owner.pageCount = owner.pageLayout.countPages(owner.lineCount);
			if (callback != null) {
				owner.loadState = 11;
				callback.onChapterRead(11, owner.chapterItemId);
			}
			ChapterLoader.log.trace("totalPageSize: " + owner.pageCount + ", chapterItemId: " + owner.chapterItemId);
		}
	}
}
