/*
 * Parses a downloaded chapter-list file into the content provider through BookXmlParser, then
 * queries the book's chapters sorted by chaper_id and, when rows exist, sets loadState to 2 and
 * loads the current chapter. deleteAfter picks the fallback: when false, a failed parse or an
 * exception starts a property download for the book; when true, message 7 is sent, which
 * ReadHandler shows as the chapter download failure, and loadState returns to 0. The file is
 * deleted only after a run that throws nothing.
 */
package com.garnovex.book;

import com.garnovex.book.newpage.NewReadContentActivity;

import java.io.File;
import java.io.FileInputStream;

public final class ChapterFileLoadTask implements Runnable {
	private NewReadContentActivity activity;
	private String filePath;
	private boolean deleteAfter;
	public ChapterFileLoadTask(NewReadContentActivity activity, String filePath, boolean deleteAfter) {
		super();
		this.activity = activity;
		this.filePath = filePath;
		this.deleteAfter = deleteAfter;		
	}

	@Override
	public final void run() {
        try {
            File file = new File(filePath);
            FileInputStream fin = new FileInputStream(file);
            boolean saved;
            // Closing in finally releases the file even when the parser throws, before the outer
            // catch runs.
            try {
                saved = BookXmlParser.saveChapterList(NewReadContentActivity.getActivityContext(activity), fin, NewReadContentActivity.getBookId(activity));
            } finally {
                fin.close();
            }
            if (saved == true) {
            	NewReadContentActivity.setChapterCursor(activity, NewReadContentActivity.getActivityContext(activity).getContentResolver().query(
                        BookChapterItem.buildChapterUri(NewReadContentActivity.getBookId(activity), null, null), null, null, null, "chaper_id ASC"));
                // A null or empty cursor counts as failure just like a failed parse; a non-null
                // empty cursor is closed before giving up.
                if (NewReadContentActivity.getChapterCursor(activity) == null || NewReadContentActivity.getChapterCursor(activity).getCount() <= 0) {
                    activity.uiHandler.sendEmptyMessage(7);
                    NewReadContentActivity.loadState = 0;
                    if (NewReadContentActivity.getChapterCursor(activity) != null) {
                    	NewReadContentActivity.getChapterCursor(activity).close();
                    }
                } else {
                    // chapter_num is corrected to the number of rows actually stored, e.g. 120
                    // rows with chapter_num 118 sets it to 120.
                    if (NewReadContentActivity.getChapterCursor(activity).getCount() != NewReadContentActivity.getBookItem(activity).chapter_num) {
                        NewReadContentActivity.getBookItem(activity).chapter_num = NewReadContentActivity.getChapterCursor(activity).getCount();
                    }
                    NewReadContentActivity.loadState = 2;

                    NewReadContentActivity.refreshChapterCursorPosition(activity);
                    NewReadContentActivity.loadCurrentChapter(activity);

                    // Bought goods are checked only when the account stored by AuthHelper is not
                    // empty.
                    if (!AuthHelper.isAccountEmpty(NewReadContentActivity.getActivityContext(activity))) {
                    	NewReadContentActivity.checkBoughtGoods(activity);
                    }
                }
            } else {
                if (deleteAfter == false) {
                	NewReadContentActivity.startPropertyDownloadFor(activity, NewReadContentActivity.getBookId(activity));
                } else {
                	activity.uiHandler.sendEmptyMessage(7);
                	NewReadContentActivity.loadState = 0;
                }
            }
            // Reached only when nothing above threw; an exception leaves the file in place.
            if (deleteAfter == true) {
            	BookDbUtils.deleteFileOrDir(filePath);
            }
        } catch (Exception ex) {
            activity.getLogger().error("Exception, ex: " + ex.toString());
            if (deleteAfter == false) {
            	NewReadContentActivity.startPropertyDownloadFor(activity, NewReadContentActivity.getBookId(activity));
            } else {
                activity.uiHandler.sendEmptyMessage(7);
                NewReadContentActivity.loadState = 0;
            }
        }
	}
}
