/*
 * String key names for proxy ping-pong content, online mode and saved system state.
 */
package com.garnovex.book;

public final class ProxyKeys
{
    public static String proxyPingPongContent = "proxy.pingpongcontent";
    public static String modeOnline           = "mode.online";
    public static String savedState           = "sys.savedstate";
}
