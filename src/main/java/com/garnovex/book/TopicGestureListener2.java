/*
 * Gesture listener for the topic banner: on down it sets the layout's left-block flag and resets
 * its scroll direction, and on a move-scroll it caps the horizontal drag to what the layout could
 * travel in the elapsed time, claiming the scroll once that passes the fling threshold.
 */
package com.garnovex.book;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garnovex.book.online.TopicViewLayout;

public final class TopicGestureListener2 extends GestureDetector.SimpleOnGestureListener {
	private TopicViewLayout topicView;

	public TopicGestureListener2(TopicViewLayout view) {
		topicView = view;
	}

	public final boolean onDown(MotionEvent downEvent) {
		TopicViewLayout.markLeftBlocked(topicView, true);
		TopicViewLayout.resetScrollDirection(topicView, 0);
		return false;
	}

	public final boolean onScroll(MotionEvent startEvent,
			MotionEvent endEvent, float distanceX, float distanceY) {
		if (endEvent.getAction() == MotionEvent.ACTION_MOVE) {
			// The cap is layout width per animation duration in seconds times seconds since the
			// recorded touch, e.g. width 480 over 400 ms after 200 ms gives 240.
			float maxDistance = TopicViewLayout.getLayoutWidth(topicView)
					/ ((float) TopicViewLayout.getAnimationDuration(topicView) / 1000)
					* ((System.currentTimeMillis() - TopicViewLayout.getTouchTime(topicView)) / 1000.0f);
			float f3 = startEvent.getX() - endEvent.getX();
			if (f3 < maxDistance * -1) {
				f3 = maxDistance * -1;
			}
			if (f3 > maxDistance) {
				f3 = maxDistance;
			}

			if (Math.abs(f3) > TopicViewLayout.getFlingThreshold(topicView)) {
				TopicViewLayout.getTopicGestureListener(topicView).downEvent = startEvent;
				return true;
			}
		}
		return false;
	}
}
