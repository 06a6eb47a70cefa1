// Stand-in for the Sina Weibo SDK's authorize-dialog error (the tree names it WeiboAuthError).
package com.garnovex.book;

public class WeiboAuthError extends Exception {

    public WeiboAuthError(String message, int errorCode) {
        super(message);
    }
}
