/*
 * String key names for network connection, online mode, server host, current network flow and
 * saved system state.
 */
package com.garnovex.book;

public final class StateKeys
{
    public static String networkConnected      = "network.connected";
    public static String modeOnline            = "mode.online";
    public static String serverHost            = "server.host";
    public static String networkCurrentFlow    = "newtork.currentflow";

    public static String savedState            = "sys.savedstate";
}
