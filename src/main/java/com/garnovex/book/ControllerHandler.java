/*
 * On any message, whatever its code, asks the owning controller's listener, if still set, to
 * initialise its page view.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

final class ControllerHandler extends Handler {
	private PageController controller;

	ControllerHandler(PageController reader) {
		controller = reader;
	}

	public final void handleMessage(Message msg) {
		if (controller.listener != null) {
			controller.listener.initPageView();
		}
	}
}
