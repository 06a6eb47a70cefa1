/*
 * Click handler that closes the stored AccountConfActivity by calling finish, whatever view was
 * clicked.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.AccountConfActivity;

public final class AccountConfFinishListener implements View.OnClickListener {
    private AccountConfActivity activity;
    
    public AccountConfFinishListener(AccountConfActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
