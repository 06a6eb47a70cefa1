/*
 * Starts downloading a book's chapter query result to its property path and stores the returned id
 * in downloadPropertyTaskId. The shared static loadDirState becomes 1 for a non-negative id and 0
 * for a negative one. An exception leaves loadDirState unchanged and is only logged.
 */
package com.garnovex.book;

import com.garnovex.book.activity.ReadContentActivity;

public final class DownloadPropertyTask implements Runnable {
	final ReadContentActivity activity;
	final String bookId;

	public DownloadPropertyTask(final ReadContentActivity activity,final String bookId) {
		this.activity = activity;
		this.bookId = bookId;
	}
	
	@Override
	public final void run(){
		try {
			final String url = RequestUrls.chapterQueryUrl(bookId);
			final String downloadTo = StoragePaths.propertyUri(bookId);
			activity.downloadPropertyTaskId = activity.m_SH.downloadFile(url, downloadTo, false, false, null, null);
			
			if(activity.downloadPropertyTaskId < 0) {
				ReadContentActivity.log.error("Failed to download chapter task!");
				ReadContentActivity.loadDirState = 0;
			} else {
				ReadContentActivity.loadDirState = 1;
			}
		}
		catch (Exception ex) {
			ReadContentActivity.log.error("parse propery file failed.");
		}
	}
}
