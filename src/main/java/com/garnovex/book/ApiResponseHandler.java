/*
 * Callback for ApiRequestTask that turns the raw response bytes into its resultData, or records an
 * error.
 */
package com.garnovex.book;

final class ApiResponseHandler extends HttpResponseCallback {
    private ApiRequestTask owner;

    ApiResponseHandler(ApiRequestTask owner) {
        this.owner = owner;
    }

    @Override
    protected final void onResponse() {
        // The body is read only when owner.checkResponse returns false. Null or zero-length data
        // becomes error code -6. Any other data is decoded with the platform default charset.
        if (!owner.checkResponse(this)) {
            if (responseData == null || responseData.length <= 0) {
                ApiRequestTask.log.error("Server return empty data");
                owner.setError(-6, owner.context.getString(R.string.prompt_retreat_failed) + " empty");
            } else {
                owner.resultData = new String(responseData);
            }
        }
    }
}
