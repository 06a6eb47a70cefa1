/*
 * Defers topic-list setup from any thread to the thread of mHandler, so run itself touches no
 * views.
 */
package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookTopicActivity;

public final class TopicLoadTask implements Runnable {
	final OnlineBookTopicActivity activity;

	public TopicLoadTask(OnlineBookTopicActivity inst) {
		activity = inst;
	}

	@Override
	public final void run() {
		// Posts code 1 so initTextView runs through mHandler.
		activity.mHandler.sendEmptyMessage(1);
	}
}
