/*
 * Sends a non-blocking GET to the URL given at construction and lets ActionCallback fill result
 * from the reply. toBundle then reports that result together with the caller's action string.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

public final class ActionTask extends AbstractTask {
    static final Logger log = LoggerFactory.getLogger();

    /**
     * Only ActionCallback writes this, and only from a non-empty reply, so it stays null after an
     * empty or rejected response.
     */
    String result;

    private String url;

    private String action;

    public ActionTask(Context context, TaskCallback callback, String url, String action) {
        super(context, callback);
        this.url = url;
        this.action = action;
    }

    @Override
    public void doWork() {
        HttpResponseCallback callback = new ActionCallback(this);
        callback.setBlocking(false);
        this.response.sendRequest("GET", this.url, null, null, callback, true,
                getTag());
    }

    @Override
    public Bundle toBundle() {
        Bundle b = super.toBundle();
        b.putString("__action", this.action);
        b.putString("result_data", this.result);
        return b;
    }

    @Override
    protected void release() {
        // Base resources are released only when the task was not cancelled.
        if (!isCancelled())
            super.release();
    }
}
