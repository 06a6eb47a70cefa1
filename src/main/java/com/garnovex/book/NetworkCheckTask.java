/*
 * Checks network reachability with a non-blocking GET to a check URL, which comes from
 * ServiceConfig.hostReachCheckUrl when that is set and otherwise from a fixed default. Before
 * sending, it clears the host failure count and timestamp and saves the config.
 * NetworkCheckHandler then handles the reply.
 */
package com.garnovex.book;

import android.content.Context;

public final class NetworkCheckTask extends AbstractTask{

    /**
     * The default check target, replaced in doWork when the config supplies one.
     */
    private String checkUrl = "http://www.baidu.com";

    public NetworkCheckTask(Context context, TaskCallback callback) {
        super(context, null);
    }

    @Override
    public void doWork() {
        ServiceConfig cfg = ServiceConfig.getInstance(context);
        if (cfg.hostReachCheckUrl != null && cfg.hostReachCheckUrl.length() > 0) {
            checkUrl = cfg.hostReachCheckUrl;
        }

        // The failure counters are cleared and saved before the reply is known.
        cfg.hostFailedCnt = 0;
        cfg.hostFailedTs = 0;
        cfg.saveToProvider(context.getContentResolver());

        HttpResponseCallback callback = new NetworkCheckHandler(this);
        callback.setBlocking(false);
        response.sendRequest("GET", checkUrl, null, null, callback, false, getTag());
    }
}
