/*
 * POSTs a caller-supplied form-encoded body to the host URL joined with a caller-given path. It
 * reports the raw reply text under "result_data", tagged with the action
 * "action_goods_have_bought".
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class GoodsHaveBoughtTask extends AbstractTask {

    static final Logger LOG = LoggerFactory.getLogger();
    private String path;
    private String body;
    String result;

    public GoodsHaveBoughtTask(Context context, TaskCallback listener, String path, String rsa_send) {
        super(context, listener);

        this.path = path;
        // Must not be null, because doWork calls getBytes on it.
        this.body=rsa_send;
    }

    @Override
    public void doWork() {
        HttpResponseCallback callback = new GoodsHaveBoughtHandler(this);
        callback.setBlocking(false);
        String host = RequestUrls.getHostUrl(context);
        // Host and path are joined as-is, so path must supply any separating slash.
        String url = host + path;
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
        // The body is converted to bytes with the platform default charset.
        response.sendRequest("POST",url, headers,body.getBytes(), callback, true, getTag());
    }

    @Override
    public Bundle toBundle() {
        Bundle b = super.toBundle();
        b.putString("__action","action_goods_have_bought");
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
