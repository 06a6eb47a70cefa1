// Stand-in for the Sina Weibo SDK's single-sign-on handler (through the Weibo client app), only
// the type of an unused field in WeiboAuth.
package com.garnovex.book;

public class SsoHandler {
}
