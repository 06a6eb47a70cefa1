/*
 * Task that sends one GET request to the given url. InspiritResponseHandler stores the reply text
 * in responseData, and toBundle returns it under "result_data" together with the action under
 * "__action".
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

public final class MyInspiritTask extends AbstractTask {

	String responseData;
	
	private String url;
	static final Logger LOG = LoggerFactory.getLogger();
	private String action;
	
	public MyInspiritTask(Context context, TaskCallback callback, String url, String action) {
		super(context, callback);
		this.url = url;
		this.action = action;
	}
	
	@Override
	public final void doWork() {
		InspiritResponseHandler urCallback = new InspiritResponseHandler(this);
		LOG.error("MyInspiritTask doexcute");
		response.sendRequest("GET", url, null, null, urCallback, null);
	}

	@Override
	public final Bundle toBundle() {
		Bundle data = super.toBundle();
		data.putString("__action", action);
		data.putString("result_data", responseData);
		return data;
	}

	@Override
	protected final void release() {
		// A cancelled task skips the parent's release.
		if (!isCancelled()) {
			super.release();
		}
	}


}
