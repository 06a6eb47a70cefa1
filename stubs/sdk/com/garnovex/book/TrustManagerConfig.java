// Stand-in for the Sina Weibo SDK's SSL setup that TrustAllX509Manager takes (and does not keep).
package com.garnovex.book;

public class TrustManagerConfig {
}
