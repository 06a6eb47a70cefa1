/*
 * Callback bound to one BookActionInfoTask. When the task's checkResponse returns false, it stores
 * the body as the task's result or records error -6.
 */
package com.garnovex.book;

final class BookActionInfoResponse extends HttpResponseCallback {
	private BookActionInfoTask parent;

	BookActionInfoResponse(BookActionInfoTask task) {
		parent = task;
	}

	@Override
	protected final void onResponse() {
		if (!parent.checkResponse(this)) {
			if (responseData != null && responseData.length >= 0) {
				// new String(byte[]) decodes with the platform default charset.
				parent.result = new String(responseData);
			} else {
				BookActionInfoTask.LOG.error("Server return empty data");
				parent.setError(-6, parent.context
						.getString(R.string.title_function_entries)
						+ " empty");
			}
		}
	}
}
