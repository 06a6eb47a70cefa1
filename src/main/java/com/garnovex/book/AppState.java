/*
 * Keeps in one object the Android Context, the DataConnectionManager, BkServiceProxy2,
 * DownloadManager, FunctionScheduler, HttpManager and FlowTracker instances, a connected flag, and
 * the screen size and density. The helper references start as null and are filled in later through
 * the setters, so callers of the getters must handle null until that wiring is done. Screen
 * metrics are read once, in the constructor, and are guarded by the object's lock.
 */
package com.garnovex.book;

import android.content.Context;

public final class AppState
{
    private static final Logger log = LoggerFactory.getLogger();

    private Context context;

    private DataConnectionManager connectionManager;
    private BkServiceProxy2 dataStore;
    private DownloadManager networkConfig;
    private FunctionScheduler eventBus;
    private HttpManager imageLoader;
    private FlowTracker stateListener;
    /**
     * False until setConnected(true) is called.
     */
    private boolean connected;

    private int screenWidth;
    private int screenHeight;
    private float screenDensity;

    public AppState(Context context) {
        this.context = context;
        this.connectionManager = null;
        this.dataStore = null;
        this.networkConfig = null;
        this.eventBus = null;
        this.imageLoader = null;
        this.stateListener = null;
        this.connected = false;

        // Fallback metrics of 320 by 240 at density 1.0, replaced by readScreenMetrics on the next
        // line of the constructor.
        this.screenWidth = 320;
        this.screenHeight = 240;
        this.screenDensity = 1.0f;

        readScreenMetrics();
    }

    /**
     * Synchronized with the three screen getters, so they never observe the fields mid-update.
     */
    private synchronized void readScreenMetrics() {
        this.screenWidth = AppUtils.getScreenWidth(context, true);
        this.screenHeight = AppUtils.getScreenHeight(context, true);
        this.screenDensity = AppUtils.getDensity(context);
        log.trace("scr w=" + this.screenWidth + ",h=" + screenHeight + ",d=" + screenDensity);
    }

    public final Context getContext() {
        return context;
    }

    public final void setEventBus(FunctionScheduler eventBus) {
        this.eventBus = eventBus;
    }

    public final void setNetworkConfig(DownloadManager config) {
        this.networkConfig = config;
    }

    public final void setImageLoader(HttpManager loader) {
        this.imageLoader = loader;
    }

    public final void setStateListener(FlowTracker listener) {
        this.stateListener = listener;
    }

    public final void setOptionalListener(ShutdownFlag listener) {
        // ignore
    }

    public final void setDataStore(BkServiceProxy2 store) {
        this.dataStore = store;
    }

    public final void setConnectionManager(DataConnectionManager cm) {
        this.connectionManager = cm;
    }

    /**
     * Setting false also closes the connection manager's connection when a manager is set. Setting
     * true only updates the flag and opens nothing.
     */
    public final void setConnected(boolean connected) {
        this.connected = connected;
        if (!connected && this.connectionManager != null) {
            this.connectionManager.closeConnection();
        }
    }

    public final DataConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public final BkServiceProxy2 getDataStore() {
        return dataStore;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final DownloadManager getNetworkConfig() {
        return networkConfig;
    }

    public final FunctionScheduler getEventBus() {
        return eventBus;
    }

    public final HttpManager getImageLoader() {
        return imageLoader;
    }

    public final FlowTracker getStateListener() {
        return stateListener;
    }

    public final synchronized int getScreenWidth() {
        return screenWidth;
    }

    public final synchronized int getScreenHeight() {
        return screenHeight;
    }

    public final synchronized float getScreenDensity() {
        return screenDensity;
    }

    public final synchronized void touchTimestamp() {
        System.currentTimeMillis();
    }

}
