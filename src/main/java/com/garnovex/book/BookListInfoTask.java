/*
 * Fetches list data by GET to the host URL plus path with a non-blocking BookListInfoResponse.
 * toBundle then reports the stored result under the fixed action name "action_book_list_info".
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

public final class BookListInfoTask extends AbstractTask {
	static final Logger LOG = LoggerFactory.getLogger();
	private String path;
	String result;

	public BookListInfoTask(Context context, TaskCallback cb, String path) {
		super(context, cb);
		this.path = path;
	}

	@Override
	public final void doWork() {
		HttpResponseCallback hrc = new BookListInfoResponse(this);
    	hrc.setBlocking(false);
		String url = RequestUrls.getHostUrl(context) + path;
		response.sendRequest("GET", url, null, null, hrc, true, getTag());
	}

	@Override
	public final Bundle toBundle() {
		Bundle bundle = super.toBundle();
		bundle.putString("__action",
				"action_book_list_info");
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
