/*
 * Background task that queues the property file for one chapter key through m_SH, stores the
 * returned task id on the activity, and sets loadState to 1 when queued or to 0 when the id is
 * negative.
 */
package com.garnovex.book;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class PropertyDownloadTask implements Runnable {
	private NewReadContentActivity activity;
	private String chapterKey;
	public PropertyDownloadTask(NewReadContentActivity activity, String chapterKey) {
		super();
		this.activity = activity;
		this.chapterKey = chapterKey;
	}

	@Override
	public final void run() {
        try {
            String url = RequestUrls.chapterQueryUrl(chapterKey);
            String save_path = StoragePaths.propertyUri(chapterKey);
            NewReadContentActivity.setChapterTaskId(activity, activity.m_SH.downloadFile(url, save_path, false, false, null, null));
            if (NewReadContentActivity.getChapterTaskId(activity) < 0) {
            	activity.getLogger().error("Failed to download chapter task!");
            	NewReadContentActivity.loadState = 0;
            } else {
            	NewReadContentActivity.loadState = 1;
            }
        } catch (Exception ex) {
        	activity.getLogger().error("parse propery file failed.");
        }
	}
}
