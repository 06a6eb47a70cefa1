/*
 * Copies a non-empty response body into the owning ActionTask's result. A null or empty body is
 * logged and recorded as error -6.
 */
package com.garnovex.book;

final class ActionCallback extends HttpResponseCallback {
	private ActionTask owner;

	ActionCallback(ActionTask task) {
		this.owner = task;
	}

	@Override
	protected void onResponse() {
		// A true result from checkResponse ends handling here and leaves result untouched.
		if (this.owner.checkResponse(this)) {
			return;
		}

		if (this.responseData == null || this.responseData.length <= 0) {
			ActionTask.log.error("Server return empty data");
			this.owner.setError(-6, this.owner.context
					.getString(R.string.msg_network_error)
					+ " empty");
		} else {
			this.owner.result = new String(this.responseData);
		}
	}
}
