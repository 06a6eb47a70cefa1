/*
 * Adapts BindResultCallback to the activity: each onBindResult call passes the stored activity and
 * the unchanged success flag to AccountConfActivity.onQqSwitchChanged.
 */
package com.garnovex.book;

import com.garnovex.book.pay.AccountConfActivity;

public final class AccountConfBooleanCallbackTwo implements BindResultCallback {
    private AccountConfActivity activity;
    
    public AccountConfBooleanCallbackTwo(AccountConfActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onBindResult(boolean success) {
        AccountConfActivity.onQqSwitchChanged(activity, success);
    }
}
