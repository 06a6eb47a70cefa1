/*
 * Owns one library data connection, created in the constructor from ServiceConfig values with a
 * DataConnectionCallback that points back here. open, close and reconnect are synchronized on this
 * object, and the connected flag turns repeat open or close calls into no-ops. A successful open
 * records its time in ServiceConfig and marks AppState connected. Proxy updates are pushed to both
 * the download manager and the HTTP manager.
 */
package com.garnovex.book;

import com.garnovex.book.service.BkService;

import oms.uclientcommon.dataconnection.OpenDataConnectionIfc;

import org.apache.http.HttpHost;

public final class DataConnectionManager {
    /**
     * -1 means no reconnect has happened yet, so the first reconnect always passes the 30-second
     * check.
     */
    private long lastReconnectTime = -1L;
    BkService service = null;
    private AppState networkConfig = null;
    private boolean connected = false;
    /**
     * Built during field initialization with this manager, before the constructor body runs, so it
     * is ready when create receives it.
     */
    private OpenDataConnectionIfc.Callback callback = new DataConnectionCallback(this);
    private OpenDataConnectionIfc dataConnection;

    private static final Logger LOG = LoggerFactory.getLogger();

    public DataConnectionManager(BkService service, AppState config) {
        this.service = service;
        networkConfig = config;
        ServiceConfig sc = ServiceConfig.getInstance(service);
        dataConnection = OpenDataConnectionIfc.create(networkConfig.getContext(),
            sc.sdkVersion, sc.oms, callback, sc.apName);
    }

    public final void destroy() {
        // The connection is closed before the library object is killed.
        closeConnection();
        dataConnection.kill();
    }

    public final void setProxy(boolean set, String ip, int port) {
        LOG.trace("Proxy set. hasProxy=" + set + ", ip=" + ip + ", port=" + port);
        if (service.downloadManager != null) {
            service.downloadManager.setProxy(set, ip, port);
        }

        if (service.networkManager != null) {
            HttpManager networkManager = service.networkManager;
            // The proxy is swapped under proxyLock so that code holding the same lock sees either
            // the old host or the new one. For example, set=true with port 8080 stores an http
            // HttpHost for that ip and port, and set=false clears it.
            synchronized (networkManager.proxyLock) {
                if (set) {
                    networkManager.proxy = new HttpHost(ip, port, "http");
                } else {
                    networkManager.proxy = null;
                }
            }
        }
    }

    public final boolean isConnected() {
        return connected;
    }

    public final synchronized void reconnect() {
        long currentTime = System.currentTimeMillis();
        long timeSinceLastReconnect = currentTime - lastReconnectTime;
        // Example: with the last reconnect at 100000 ms and the current time at 120000 ms, the gap
        // is 20000. This call logs the 10000 ms left and leaves the connection as it is.
        if (timeSinceLastReconnect < 30000L) {
            LOG.fine("Can't re-open data connection too frequently, left: " +
                (30000L - timeSinceLastReconnect));
        } else {
            lastReconnectTime = System.currentTimeMillis();
            LOG.error("Reconnect network...");
            closeConnection();
            openConnection();
        }
    }

    public final synchronized void openConnection() {
        if (!connected) {
            // The flag is set before the library call and only closeConnection clears it, so a
            // second open is skipped even if the first one failed.
            connected = true;
            dataConnection.openDataConnection();
            service.checkFunctionEntry();
            ServiceConfig sc = ServiceConfig.getInstance(service);
            // The connect time is stored in the shared config and then written back through the
            // content resolver, so it persists.
            sc.lastNetworkConnectTs = System.currentTimeMillis();
            sc.saveToProvider(service.getContentResolver());
            networkConfig.setConnected(true);
        }
    }

    public final synchronized void closeConnection() {
        if (connected) {
            dataConnection.closeDataConnection();
            connected = false;
        }
    }
}
