/*
 * Holds a volatile stop flag that stop() sets.
 */
package com.garnovex.book;

public final class ShutdownFlag {
    private volatile boolean stopped = false;

    static {
        LoggerFactory.getLogger();
    }

    public ShutdownFlag(AppState config) {
        config.getContext();
        new TreeSetHolder();
    }

    public final void stop() {
        this.stopped = true;
    }
}
