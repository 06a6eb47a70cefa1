package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.AccountConfActivity;

/**
 * Opens the set-password screen (a guest account's own password) on every click.
 */
public final class AccountConfSetPasswordListener implements View.OnClickListener {
    private AccountConfActivity activity;

    public AccountConfSetPasswordListener(AccountConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AccountConfActivity.openSetPassword(activity);
    }
}
