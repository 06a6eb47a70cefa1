/*
 * Receives the result of splitting an imported book into chapters. On success it stores the
 * encoding and chapter count on the activity's book item and sends message 28. A failure is only
 * logged, and the book item is left as it was.
 */
package com.garnovex.book;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ImportSplitListener implements ChapterSplitCallback2 {
	private NewReadContentActivity activity;

	public ImportSplitListener(NewReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void splitChapterOfImportBook(boolean success, String encode, int chapterCount) {
		if (success) {
			NewReadContentActivity.getBookItem(activity).file_encode = encode;
			NewReadContentActivity.getBookItem(activity).chapter_num = chapterCount;
			activity.uiHandler.sendEmptyMessage(28);
			return;
		}
		NewReadContentActivity.getLogger().error("split import book chapter failed.");
	}
}
