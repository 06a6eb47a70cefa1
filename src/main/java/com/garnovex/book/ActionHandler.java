/*
 * Base for handlers that carry out one action described by a Bundle. The constructor takes the
 * scheduler and HTTP manager from the shared app state, so subclasses can submit work through
 * them.
 */
package com.garnovex.book;

import android.os.Bundle;

public abstract class ActionHandler {
	AppState context = null;
	protected FunctionScheduler dispatcher = null;
	protected HttpManager storage = null;

	public ActionHandler(AppState appState) {
		this.context = appState;
		this.dispatcher = this.context.getEventBus();
		this.storage = this.context.getImageLoader();
	}

	public abstract int execute(Bundle param, TaskCallback callback);
}
