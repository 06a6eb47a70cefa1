/*
 * Turns the result code of a chapter read into a message on the reading activity's UI handler, and
 * flags the activity when the load failed.
 */
package com.garnovex.book;

import android.os.Message;

import com.garnovex.book.newpage.NewReadContentActivity;

public class ChapterCallback {
	final NewReadContentActivity activity;
	
	public ChapterCallback(NewReadContentActivity a) {
		activity = a;
	}

	/**
	 * Codes 2, 4 and 3 post 37, 40 and 43 with the chapter id in arg1 and set the failed flag.
	 * Code 5 posts 32 without the flag. Codes 6 and 7 only log and set the flag. Code 1 posts 7,
	 * and any other code posts 47.
	 */
	public void onChapterResult(int ret, int chapterItemId) {
		NewReadContentActivity.getLogger().trace("readChapterCallback, chapterItemId: " + chapterItemId);
		Message msg = new Message();
		if (ret == 1) {
			activity.uiHandler.sendEmptyMessage(7);
		} else if (ret == 2) {
			msg.what = 37;
			msg.arg1 = chapterItemId;
			activity.uiHandler.sendMessage(msg);
			NewReadContentActivity.setChapterLoadFailed(activity, true);
		} else if (ret == 4) {
			msg.what = 40;
			msg.arg1 = chapterItemId;
			activity.uiHandler.sendMessage(msg);
			NewReadContentActivity.setChapterLoadFailed(activity, true);
		} else if (ret == 3) {
			msg.what = 43;
			msg.arg1 = chapterItemId;
			activity.uiHandler.sendMessage(msg);
			NewReadContentActivity.setChapterLoadFailed(activity, true);
		} else if (ret == 5) {
			msg.what = 32;
			msg.arg1 = chapterItemId;
			activity.uiHandler.sendMessage(msg);
		} else if (ret == 6) {
			NewReadContentActivity.getLogger().error("detect encode failed.");
			
			NewReadContentActivity.setChapterLoadFailed(activity, true);
		} else if (ret == 7) {
			NewReadContentActivity.getLogger().error("read chapter failed.");
			
			NewReadContentActivity.setChapterLoadFailed(activity, true);
		} else {
			NewReadContentActivity.getLogger().error("read chapter ok.");
			
			activity.uiHandler.sendEmptyMessage(47);
		}
	}
}
