/*
 * Fetches advice text with a non-blocking GET to the host URL plus a suffix given by the caller.
 * BuyYoumiAdviceCallback writes the reply body into adviceResult, and toBundle hands it on under
 * result_data, tagged with the action name action_buy_youmi_advice_task.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

public final class BuyYoumiAdviceTask extends AbstractTask {
    static final Logger logger = LoggerFactory.getLogger();
    private String adviceUrlSuffix;
    String adviceResult;

    public BuyYoumiAdviceTask(Context context, TaskCallback callback, String urlSuffix) {
        super(context, callback);
        this.adviceUrlSuffix = urlSuffix;
    }

    public void doWork() {
        BuyYoumiAdviceCallback callback = new BuyYoumiAdviceCallback(this);
        callback.setBlocking(false);

        // Plain concatenation: no separator is inserted between the host URL and the suffix.
        String urlString = RequestUrls.getHostUrl(context) + adviceUrlSuffix;
        response.sendRequest("GET", urlString, null, null, callback, true, getTag());
    }

    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("__action", "action_buy_youmi_advice_task");
        // Null unless the callback stored a non-empty reply.
        bundle.putString("result_data", adviceResult);
        return bundle;
    }

    protected void release() {
        // A cancelled task skips the base release.
        if (!isCancelled()) {
            super.release();
        }
    }
}
