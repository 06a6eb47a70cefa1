/*
 * Adapts BindResultCallback to the activity: each onBindResult call passes the stored activity and
 * the unchanged success flag to AccountConfActivity.onSinaSwitchChanged.
 */
package com.garnovex.book;

import com.garnovex.book.pay.AccountConfActivity;

public final class AccountConfBooleanCallbackOne implements BindResultCallback {
    private AccountConfActivity activity;
    
    public AccountConfBooleanCallbackOne(AccountConfActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onBindResult(boolean success) {
        AccountConfActivity.onSinaSwitchChanged(activity, success);
    }
}
