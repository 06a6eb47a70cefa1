/*
 * Runnable that posts message 4 to the activity's handler. In MyRankHandler, message 4 binds the
 * views and then the click listeners.
 */
package com.garnovex.book;

import com.garnovex.book.charge.MyConsumeRankActivity;

public final class MyRankRefreshRunnable implements Runnable {
    private MyConsumeRankActivity activity;

    public MyRankRefreshRunnable(MyConsumeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.handler.sendEmptyMessage(4);
    }
}
