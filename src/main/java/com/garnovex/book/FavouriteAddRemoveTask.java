/*
 * Sends a non-blocking GET to the host URL joined with a caller-given path. It reports the raw
 * reply text under "result_data", tagged with the action "action_book_myfavourite_addremove_info".
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

public final class FavouriteAddRemoveTask extends AbstractTask {

    static final Logger LOG = LoggerFactory.getLogger();
    private String path;
    /**
     * Filled by FavouriteAddRemoveHandler; it goes into the bundle as null when no reply text was
     * stored.
     */
    String result;

    public FavouriteAddRemoveTask(Context context, TaskCallback listener, String path) {
        super(context, listener);

        this.path = path;
    }

    @Override
    public void doWork() {
        HttpResponseCallback callback = new FavouriteAddRemoveHandler(this);
        callback.setBlocking(false);
        String host = RequestUrls.getHostUrl(context);

        // Host and path are joined as-is, so path must supply any separating slash.
        String url = host + path;
        response.sendRequest("GET", url, null, null, callback, false, getTag());
    }

    @Override
    public Bundle toBundle() {
        Bundle b = super.toBundle();
        b.putString("__action","action_book_myfavourite_addremove_info");
        b.putString("result_data", result);
        return b;
    }

    @Override
    protected void release() {
        // Only a task that was not cancelled calls super.release().
        if (!isCancelled())
            super.release();
    }
}
