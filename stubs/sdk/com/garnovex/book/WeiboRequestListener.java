// Stand-in for the Sina Weibo SDK's API request listener (the tree names it WeiboRequestListener).
package com.garnovex.book;

public interface WeiboRequestListener {
    void onComplete(String response);

    void onError(TaskException e);
}
