/*
 * Relays a banner page change: restarts the idle timer when a dispatcher exists, then highlights
 * that page's dot.
 */
package com.garnovex.book;

public class TopicPageCallback {
	final TopicBannerPanel panel;

	TopicPageCallback(TopicBannerPanel panel) {
		this.panel = panel;
	}

	public void onPageSelected(int pageIndex) {
		if (panel.navigator != null) {
			panel.navigator.restartIdleTimer();
		}
		panel.highlightDot(pageIndex);
	}
}
