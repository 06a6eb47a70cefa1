/*
 * Click handler that ignores the clicked view and calls AccountConfActivity.openLogout with the
 * activity given at construction, so any view may share it.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.AccountConfActivity;

public final class AccountConfClickListenerOne implements View.OnClickListener {
    private AccountConfActivity activity;
    
    public AccountConfClickListenerOne(AccountConfActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        AccountConfActivity.openLogout(activity);
    }
}
