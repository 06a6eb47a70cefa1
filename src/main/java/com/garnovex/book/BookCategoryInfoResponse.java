/*
 * Callback bound to one BookCategoryInfoTask. When checkResponse returns false, it stores the body
 * in the task's category field or records error -6.
 */
package com.garnovex.book;

final class BookCategoryInfoResponse extends HttpResponseCallback {
	private BookCategoryInfoTask parent;

	BookCategoryInfoResponse(BookCategoryInfoTask task) {
		parent = task;
	}

	@Override
	protected final void onResponse() {
		if (!parent.checkResponse(this)) {
			if (responseData != null && responseData.length >= 0) {
				// Decoded with the platform default charset.
				parent.category = new String(responseData);
			} else {
				BookCategoryInfoTask.LOG.error("Server return empty data");
				parent.setError(-6, parent.context
						.getString(R.string.title_function_entries)
						+ " empty");
			}
		}
	}
}
