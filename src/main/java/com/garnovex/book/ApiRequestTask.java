/*
 * Sends one GET request to the URL given at construction and carries the response text back
 * through the task bundle. doWork hands an ApiResponseHandler to the inherited response sender.
 * The handler fills resultData, and toBundle then packs it under "result_data" next to the action
 * string.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

public final class ApiRequestTask extends AbstractTask {
    static final Logger log = LoggerFactory.getLogger();
    /**
     * Stays null until ApiResponseHandler stores a non-empty response body.
     */
    String resultData;
    private String action;
    private String url;

    public ApiRequestTask(Context context, TaskCallback callback, String url, String action) {
        super(context, callback);
        this.url = url;
        this.action = action;
    }

    @Override
    public final void doWork() {
        HttpResponseCallback callback = new ApiResponseHandler(this);
        log.error("doExecute()");
        response.sendRequest("GET", url, null, null, callback, null);
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("__action", action);
        bundle.putString("result_data", resultData);
        return bundle;
    }

    @Override
    protected final void release() {
        // A cancelled task skips the parent release step.
        if (!isCancelled()) {
            super.release();
        }
    }
}
