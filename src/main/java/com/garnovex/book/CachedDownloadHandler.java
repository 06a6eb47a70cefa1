/*
 * Turns a "cached_download" request Bundle into a CachedDownloadTask and queues it on the shared
 * scheduler. The task gets the URL, the target URI, a tag, a recheck flag and the HTTP manager.
 * Any other action is rejected with -1.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

public final class CachedDownloadHandler extends ActionHandler {

	private static final Logger logger = LoggerFactory.getLogger();

	public CachedDownloadHandler(AppState appState) {
		super(appState);
		appState.getNetworkConfig();
		appState.getStateListener();
	}

	public final int execute(Bundle param, TaskCallback callback) {

		int res = 0;
		Context context = this.context.getContext();

		String action = param.getString("__action");

		if ("cached_download".equals(action)) {
 			String url = param.getString("url");
			String uri = param.getString("uri");
			// The priority defaults to 3 and is clamped into 1..5. For example, 0 becomes 1 and 9
			// becomes 5.
			int priority = param.getInt("priority", 3);
			boolean recheck = param.getBoolean("always_recheck", false);
			String flowTag = param.getString("flowtag");
			if(priority <= 0 || priority > 5){
				priority = Math.max(Math.min(priority, 5), 1);
			}

			CachedDownloadTask task = new CachedDownloadTask(context, callback, url, uri);
			task.setResponse(storage);

			task.setTag(flowTag);
			task.setForceRefresh(recheck);

			// The result is whatever the scheduler's submit returns for this task.
			res = dispatcher.submit(task, priority);

		} else {
			// A missing action also lands here, because "cached_download".equals(null) is false.
			res = -1;
			logger.error("Unrecognized action. action: " + action);
		}

		return res;
	}
}
