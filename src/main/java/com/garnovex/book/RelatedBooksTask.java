/*
 * Requests a caller-given path under the host URL without blocking. RelatedBooksHandler records
 * the reply text in result, and toBundle returns it as "result_data" under the action
 * "action_book_related_info".
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

public final class RelatedBooksTask extends AbstractTask {
    String result;
    private String path;
    static final Logger log = LoggerFactory.getLogger();

    public RelatedBooksTask(Context context, TaskCallback listener, String path) {
        super(context, listener);
        this.path = path;
    }

    @Override
    public final void doWork() {
        String url = RequestUrls.getHostUrl(context) + path;
        RelatedBooksHandler responseHandler = new RelatedBooksHandler(this);
        responseHandler.setBlocking(false);

        response.sendRequest("GET", url, null, null, responseHandler, true, getTag());
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("__action", "action_book_related_info");
        bundle.putString("result_data", result);
        return bundle;
    }

    /**
     * The inherited release runs only when the task was not cancelled.
     */
    @Override
    protected final void release() {
        if (!isCancelled()) {
            super.release();
        }
    }

}
