// Stand-in for the Sina Weibo SDK's log hook that WeiboAuth installs through WeiboUtils.setLogSink.
// It logs nothing.
package com.garnovex.book;

public class LogSink {
}
