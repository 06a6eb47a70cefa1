/*
 * Receives the HTTP reply for a MyInspiritTask and stores the body as text in that task's
 * responseData. When the body is null or empty it sets error -6 instead. Nothing happens when
 * checkResponse returns true.
 */
package com.garnovex.book;

final class InspiritResponseHandler extends HttpResponseCallback {

	private MyInspiritTask parent;

	InspiritResponseHandler(MyInspiritTask parent) {
		this.parent = parent;
	}

	@Override
	protected final void onResponse() {
		if (!parent.checkResponse(this)) {
			if (this.responseData != null && this.responseData.length > 0) {
				parent.responseData = new String(this.responseData);

			} else {
				MyInspiritTask.LOG.error("Server return empty data");
				parent.setError(-6, parent.context
						.getString(R.string.error_receive_server_data)
						+ " empty");
			}
		}
	}


}
