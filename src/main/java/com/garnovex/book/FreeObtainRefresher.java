/*
 * Runnable that sends empty message 1 to the activity's handler field, which FreeObtainMainHandler
 * maps to bindListeners, so binding runs on that handler's thread.
 */
package com.garnovex.book;

import com.garnovex.book.freeobtainmoney.FreeObtainMainActivity;

public final class FreeObtainRefresher implements Runnable {
    private FreeObtainMainActivity activity;

    public FreeObtainRefresher(FreeObtainMainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.handler.sendEmptyMessage(1);
    }
}
