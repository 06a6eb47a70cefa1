/*
 * Response callback for a FunctionEntryTask. When checkResponse returns false, it passes a
 * non-null body to parseFunctionEntries. If parsing fails, or the body is null, it logs this and
 * sets error -6 with an "invalid" or "empty" suffix.
 */
package com.garnovex.book;

import android.util.Log;

final class FunctionEntryTask2 extends HttpResponseCallback {
	private FunctionEntryTask owner;

	FunctionEntryTask2(FunctionEntryTask parent) {
		owner = parent;
	}

	@Override
	protected final void onResponse() {
		if (!owner.checkResponse(this)) {
			if (responseData != null && responseData.length >= 0) {
				if (!owner.parseFunctionEntries(responseData)) {
					Log.e("FunctionEntryTask",
							"Server return invalid data:" + new String(responseData));
					owner.setError(-6, owner.context
							.getString(R.string.title_function_entries) + " invalid");
				}
			} else {
				Log.e("FunctionEntryTask", "Server return empty data");
				owner.setError(-6, owner.context
						.getString(R.string.title_function_entries) + " empty");
			}
		}
	}
}
