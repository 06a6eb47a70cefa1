/*
 * Runs topic-screen view changes on the thread of this handler. The message code selects the
 * change, and codes other than 1 and 2 are ignored.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garnovex.book.activity.OnlineBookTopicActivity;

public final class TopicUiHandler extends Handler {
	final OnlineBookTopicActivity activity;

	public TopicUiHandler(OnlineBookTopicActivity inst) {
		activity = inst;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Codes: 1 sets up the list listener, 2 hides the progress bar.
		switch (msg.what) {
		case 1:
			activity.initTextView();
			break;
		case 2:
			activity.topicProgress.setVisibility(View.GONE);
			break;
		}
	}

}
