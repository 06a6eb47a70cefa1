/*
 * Runnable that, when run, sends an empty message with what = 1 to the activity's accountHandler,
 * which handles it on that handler's looper thread.
 */
package com.garnovex.book;

import com.garnovex.book.pay.AccountConfActivity;

public final class AccountConfRunnable implements Runnable {
    private AccountConfActivity activity;
    
    public AccountConfRunnable(AccountConfActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        activity.accountHandler.sendEmptyMessage(1);
    }
}
