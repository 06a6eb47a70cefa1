package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

import com.garnovex.book.pay.AccountConfActivity;

/**
 * Message 1 (from AccountConfRunnable) reloads the account and bind states; others are ignored.
 */
public final class AccountConfHandler extends Handler {
    private AccountConfActivity activity;

    public AccountConfHandler(AccountConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            AccountConfActivity.refreshBindStatesOf(activity);
        }
    }
}
