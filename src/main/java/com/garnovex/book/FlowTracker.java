package com.garnovex.book;

/**
 * Counts the bytes the service sends and receives over the network.
 */
public final class FlowTracker {
    public long currentFlow = 0;

    public FlowTracker(AppState appState) {
    }

    public final synchronized void setCurrentFlow(long flow) {
        this.currentFlow = flow;
    }

    /**
     * Adds the bytes of one request; a negative value is an error number and adds nothing.
     */
    public final synchronized void report(String stat, long bytes, String uriPath) {
        if (bytes > 0) {
            this.currentFlow += bytes;
        }
    }
}
