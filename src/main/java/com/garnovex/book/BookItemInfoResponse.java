/*
 * Callback bound to one BookItemInfoTask. When checkResponse returns false, it stores the body as
 * the task's result or records error -6.
 */
package com.garnovex.book;

final class BookItemInfoResponse extends HttpResponseCallback {
	private BookItemInfoTask parent;

	BookItemInfoResponse(BookItemInfoTask task) {
		parent = task;
	}

	@Override
	protected final void onResponse() {
		if (!parent.checkResponse(this)) {
			if (responseData != null && responseData.length >= 0) {
				// Decoded with the platform default charset.
				parent.result = new String(responseData);
			} else {
				BookItemInfoTask.LOG.error("Server return empty data");
				parent.setError(-6, parent.context
						.getString(R.string.title_function_entries)
						+ " empty");
			}
		}
	}
}
