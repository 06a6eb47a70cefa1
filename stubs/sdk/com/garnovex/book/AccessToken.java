// Stand-in for the Sina Weibo SDK's token class (the SDK was copied into this package; the tree
// names it AccessToken): the access token and the time it expires in ms, 0 for never.
package com.garnovex.book;

public class AccessToken {
    String accessToken;
    long expiresTime;
}
