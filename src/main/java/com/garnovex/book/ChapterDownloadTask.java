/*
 * Background task that queues the download of one chapter file through m_SH and records the
 * returned task id in the activity's pending-id set, creating that set on first use.
 */
package com.garnovex.book;

import com.garnovex.book.newpage.NewReadContentActivity;

import java.util.HashSet;

public final class ChapterDownloadTask implements Runnable {
	private NewReadContentActivity activity;
	private String chapterId;
	public ChapterDownloadTask(NewReadContentActivity activity, String chapterId) {
		super();
		this.activity = activity;
		this.chapterId = chapterId;
	}

	@Override
	public final void run() {
        try {
            String url = RequestUrls.downloadChapterUrl(NewReadContentActivity.getActivityContext(activity),
                    NewReadContentActivity.getBookId(activity), chapterId);
            String save_path = StoragePaths.chapterFileUri(NewReadContentActivity.getBookId(activity), chapterId);
            // A negative id means the download was not queued; it is logged and not added to the
            // set.
            int taskId = activity.m_SH.downloadFile(url, save_path, false, false, null, null);
            // The set is created here lazily, so it can be null before the first chapter download.
            if (NewReadContentActivity.getPendingTaskIds(activity) == null) {
            	NewReadContentActivity.setPendingTaskIds(activity, new HashSet<Integer>());
            }
            if (taskId < 0) {
            	activity.getLogger().error("Failed to download chapter task!");
            } else {
            	NewReadContentActivity.getPendingTaskIds(activity).add(taskId);
            }
        } catch (Exception ex) {
        	activity.getLogger().error("exception, ex: " + ex.toString());
        }
	}
}
