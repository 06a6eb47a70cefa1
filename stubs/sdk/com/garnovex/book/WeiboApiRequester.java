// Stand-in for the Sina Weibo SDK's asynchronous API runner (the tree names it WeiboApiRequester).
// No Weibo API call is made: every request ends in an error.
package com.garnovex.book;

import android.content.Context;

public final class WeiboApiRequester {

    public WeiboApiRequester(WeiboAuth weibo) {
    }

    public void request(Context context, String url, OrderedBundle params, String method,
            WeiboRequestListener listener) {
        listener.onError(new TaskException("Weibo API is not available"));
    }
}
