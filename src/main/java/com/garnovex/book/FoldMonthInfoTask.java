/*
 * Sends a non-blocking GET for a caller-given path under the host URL. FoldMonthInfoHandler stores
 * the reply text in result, and toBundle returns it under "result_data" with the action
 * "action_book_foldmonth_info".
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

public final class FoldMonthInfoTask extends AbstractTask {
    String result;
    private String path;
    static final Logger log = LoggerFactory.getLogger();

    public FoldMonthInfoTask(Context context, TaskCallback listener, String path) {
        super(context, listener);
        this.path = path;
    }

    @Override
    public final void doWork() {
        String url = RequestUrls.getHostUrl(context) + path;
        FoldMonthInfoHandler responseHandler = new FoldMonthInfoHandler(this);
        responseHandler.setBlocking(false);

        response.sendRequest("GET", url, null, null, responseHandler, true, getTag());
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("__action", "action_book_foldmonth_info");
        bundle.putString("result_data", result);
        return bundle;
    }

    /**
     * Cancelled tasks skip the base release entirely.
     */
    @Override
    protected final void release() {
        if (!isCancelled()) {
            super.release();
        }
    }

}
