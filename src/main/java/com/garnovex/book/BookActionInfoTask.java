/*
 * Fetches one resource by GET and passes it on as a Bundle. doWork sends a non-blocking request to
 * the host URL plus path. BookActionInfoResponse fills result, and toBundle packs that result with
 * the action name given by the caller.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

public final class BookActionInfoTask extends AbstractTask {
	static final Logger LOG = LoggerFactory.getLogger();
	private String path;
	private String action;
	String result;

	public BookActionInfoTask(Context context, TaskCallback cb, String path, String action) {
		super(context, cb);
		this.path = path;
		this.action = action;
	}

	@Override
	public final void doWork() {
		HttpResponseCallback hrc = new BookActionInfoResponse(this);
    	hrc.setBlocking(false);
		String url = RequestUrls.getHostUrl(context) + path;
		response.sendRequest("GET", url, null, null, hrc, true, getTag());
	}

	@Override
	public final Bundle toBundle() {
		Bundle bundle = super.toBundle();
		bundle.putString("__action", action);
		bundle.putString("result_data", result);
		return bundle;
	}
	
	@Override
	protected final void release() {
		// A cancelled task skips the inherited release.
		if (!isCancelled()) {
			super.release();
		}
	}
}
