/*
 * Fetches invite text with a non-blocking GET to the host URL plus a suffix given by the caller.
 * InviteContentCallback writes the reply body into inviteResult, and toBundle hands it on under
 * result_data, tagged with the action name action_invite_content_task.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

public final class InviteContentTask extends AbstractTask {
    static final Logger logger = LoggerFactory.getLogger();
    private String inviteUrlSuffix;
    String inviteResult;

    public InviteContentTask(Context context, TaskCallback callback, String urlSuffix) {
        super(context, callback);
        this.inviteUrlSuffix = urlSuffix;
    }

    public void doWork() {
        InviteContentCallback callback = new InviteContentCallback(this);
        callback.setBlocking(false);
        // Plain concatenation: no separator is inserted between the host URL and the suffix.
        String urlString = RequestUrls.getHostUrl(context) + inviteUrlSuffix;

        response.sendRequest("GET", urlString, null, null, callback,true,getTag());
      
    }

    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("__action", "action_invite_content_task");
        // Null unless the callback stored a non-empty reply.
        bundle.putString("result_data", inviteResult);
        return bundle;
    }

    protected void release() {
        // A cancelled task skips the base release.
        if (!isCancelled()) {
            super.release();
        }
    }
}
