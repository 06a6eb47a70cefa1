/*
 * Runnable that sends empty message 1 to the handler field of its InviteContentSendActivity, so
 * that handler does the follow-up work on its own thread.
 */
package com.garnovex.book;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

public final class InviteContentSendRunnable implements Runnable {
    private InviteContentSendActivity activity;

    public InviteContentSendRunnable(InviteContentSendActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.handler.sendEmptyMessage(1);
    }
}
