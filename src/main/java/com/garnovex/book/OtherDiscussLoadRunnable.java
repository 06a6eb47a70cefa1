/*
 * Runs one download of a book's comments. It builds the query for the activity's current page,
 * downloads it to a fixed storage path through m_SH, stores the returned id on the activity, and
 * logs a negative id or any exception.
 */
package com.garnovex.book;

import com.garnovex.book.activity.OtherDiscussActivity;

public final class OtherDiscussLoadRunnable implements Runnable {

	final OtherDiscussActivity activity;
	final String bookId;
	
	public OtherDiscussLoadRunnable(OtherDiscussActivity activity, String bookId) {
		this.activity = activity;
		this.bookId = bookId;
	}

	@Override
	public final void run() {
		try {
			// The offset is page index times page size, so page 2 at 10 items per page gives
			// pos=20.
			int pos = activity.currentPageIndex * activity.ITEM_CNT_OF_PAGE;
			int cnt = activity.ITEM_CNT_OF_PAGE;
			String request = RequestUrls.commentQueryUrl(activity.context) + "bookid="
					+ bookId + "&pos=" + pos + "&cnt=" + cnt;
			String bookPath = StoragePaths.allDiscussionUri();
			activity.nCheckAllDiscussionId = activity.m_SH.downloadFile(request, bookPath,
					false, false, null, null);

			if (activity.nCheckAllDiscussionId < 0) {
				OtherDiscussActivity.log.error("nCheckAllDiscussionId download all discussion task has failed");
			}
		} catch (Exception e) {
			OtherDiscussActivity.log.error("Exception, e: " + e.toString());
		}
	}

}
