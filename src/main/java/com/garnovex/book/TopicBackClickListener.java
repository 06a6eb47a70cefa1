/*
 * Back-button listener for the topic screen; the screen ends on any click, whichever view is
 * passed in.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OnlineBookTopicActivity;

/**
 * Closes the topic screen.
 */
public final class TopicBackClickListener implements View.OnClickListener {
	final OnlineBookTopicActivity activity;

	public TopicBackClickListener(OnlineBookTopicActivity inst) {
		activity = inst;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
