/*
 * Runnable that posts message 3 to the activity's handler. In RankHandler, message 3 binds the
 * views and then the click listeners.
 */
package com.garnovex.book;

import com.garnovex.book.charge.MoreConsumeRankActivity;

public final class RankRefreshRunnable implements Runnable {
    private MoreConsumeRankActivity activity;

    public RankRefreshRunnable(MoreConsumeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.handler.sendEmptyMessage(3);
    }
}
