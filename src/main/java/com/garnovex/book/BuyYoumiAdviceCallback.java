/*
 * Handles the reply to BuyYoumiAdviceTask's request: when the owner's checkResponse returns false,
 * a non-empty body becomes the owner's adviceResult string, and a null or zero-length body records
 * error -6 instead.
 */
package com.garnovex.book;

final class BuyYoumiAdviceCallback extends HttpResponseCallback {
	private BuyYoumiAdviceTask owner;

	BuyYoumiAdviceCallback(BuyYoumiAdviceTask owner) {
		this.owner = owner;
	}

	@Override
	protected void onResponse() {
		if (!owner.checkResponse(this)) {
			if (responseData != null && responseData.length > 0) {
				owner.adviceResult = new String(responseData);
			} else {
				BuyYoumiAdviceTask.logger.error("Server return empty data");
				owner.setError(-6, owner.context.getString(R.string.error_server_return_illform) + " empty");
			}
		}
	}
}
