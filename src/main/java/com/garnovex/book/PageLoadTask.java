/*
 * Runnable that refreshes the activity's read state and posts message 46, then also posts 27 when
 * isHaveAdmobeBarFor is true.
 */
package com.garnovex.book;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class PageLoadTask implements Runnable {
	private NewReadContentActivity activity;

	public PageLoadTask(NewReadContentActivity a) {
		activity = a;
	}
	
	public final void run() {
		NewReadContentActivity.refreshReadStateFor(activity);
		
		activity.uiHandler.sendEmptyMessage(46);
		if (NewReadContentActivity.isHaveAdmobeBarFor(activity)) {
	        activity.uiHandler.sendEmptyMessage(27);
		}
	}
}
