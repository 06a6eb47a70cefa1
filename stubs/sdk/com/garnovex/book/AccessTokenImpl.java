// Stand-in for the Sina Weibo SDK's OAuth2 access token (the tree names it AccessTokenImpl).
package com.garnovex.book;

import android.text.TextUtils;

public class AccessTokenImpl extends AccessToken {

    /**
     * The secret is not kept: nothing here signs requests.
     */
    public AccessTokenImpl(String token, String secret) {
        accessToken = token;
    }

    /**
     * Seconds from now; empty leaves the token without expiry.
     */
    public void setExpiresIn(String expiresIn) {
        if (!TextUtils.isEmpty(expiresIn)) {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
    }
}
