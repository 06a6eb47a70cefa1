/*
 * Sends a non-blocking GET to the configured host plus the path given at construction. Once
 * AlipayRechargeCallback has stored the reply, toBundle reports it under a fixed action name.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

public final class AlipayRechargeTask extends AbstractTask {
	static final Logger log = LoggerFactory.getLogger();
	String result;

	private String path;

	public AlipayRechargeTask(Context context, TaskCallback callback, String path) {
		super(context, callback);
		this.path = path;
	}

	@Override
	public void doWork() {
		HttpResponseCallback callback = new AlipayRechargeCallback(this);
		callback.setBlocking(false);
		// getHostUrl adds no trailing slash, so path must bring its own leading slash, as the
		// built-in paths in RequestUrls do.
		String url = RequestUrls.getHostUrl(this.context) + this.path;
		this.response.sendRequest("GET", url, null, null, callback, true, getTag());
	}

	@Override
	public Bundle toBundle() {
		Bundle b = super.toBundle();
		b.putString("__action", "action_recharge_alipay_server");
		b.putString("result_data", this.result);
		return b;
	}

	@Override
	protected void release() {
		if (!isCancelled())
			super.release();
	}
}
