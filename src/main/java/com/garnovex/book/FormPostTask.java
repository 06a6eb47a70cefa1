/*
 * Posts a caller-built form body to a path under the host URL and returns the reply text in a
 * Bundle. The action name is supplied by the caller, so this one class can serve different forms.
 * Each form is told apart by the "__action" value that toBundle writes. FormPostHandler fills
 * result before toBundle reads it.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class FormPostTask extends AbstractTask {
    String result;
    private String path;
    private String body;
    private String action;
    static final Logger log = LoggerFactory.getLogger();

    public FormPostTask(Context context, TaskCallback listener, String path, String body, String action) {
        super(context, listener);
        this.path = path;
        this.body = body;
        this.action = action;
    }

    @Override
    public final void doWork() {
        String url = RequestUrls.getHostUrl(context) + path;
        FormPostHandler responseHandler = new FormPostHandler(this);
        responseHandler.setBlocking(false);

        Map<String, String> headers = new HashMap<String, String>();
        // The body is declared as URL-encoded form data; the caller must supply it already encoded
        // in that form.
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

        response.sendRequest("POST", url, headers, body.getBytes(), responseHandler, true, getTag());
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("__action", action);
        bundle.putString("result_data", result);
        return bundle;
    }

    /**
     * The superclass release is skipped when the task was cancelled.
     */
    @Override
    protected final void release() {
        if (!isCancelled()) {
            super.release();
        }
    }

}
