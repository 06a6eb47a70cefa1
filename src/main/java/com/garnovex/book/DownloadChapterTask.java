/*
 * Queues one chapter file download through m_SH.downloadFile, from RequestUrls.downloadChapterUrl
 * to the StoragePaths.chapterFileUri path. A non-negative id goes into the activity's
 * downloadTaskId set, which is created on first use. A negative id is only logged, and an
 * exception is logged and dropped.
 */
package com.garnovex.book;

import com.garnovex.book.activity.ReadContentActivity;

import java.util.HashSet;

public final class DownloadChapterTask implements Runnable {
	final ReadContentActivity activity;
	final String chapterId;
	public DownloadChapterTask(final ReadContentActivity activity,final String chapterId) {
		this.activity = activity;
		this.chapterId = chapterId;
	}
	
	@Override
	public final void run(){
		try {
			final String url = RequestUrls.downloadChapterUrl(activity.context, activity.bookId, chapterId);
			final String downloadTo = StoragePaths.chapterFileUri(activity.bookId, chapterId);
			final int taskId = activity.m_SH.downloadFile(url, downloadTo, false, false, null, null);
			
			if(null == activity.downloadTaskId)
				activity.downloadTaskId = new HashSet();
			
			if(taskId < 0) {
				ReadContentActivity.log.error("Failed to download chapter task!");
			} else {
				activity.downloadTaskId.add(taskId);
			}
		}
		catch (Exception ex) {
			ReadContentActivity.log.error("exception, ex: " + ex.toString());
		}
	}
}
