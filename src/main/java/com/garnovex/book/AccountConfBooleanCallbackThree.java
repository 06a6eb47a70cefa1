/*
 * Adapts BindResultCallback to the activity: each onBindResult call passes the stored activity and
 * the unchanged success flag to AccountConfActivity.onRenrenSwitchChanged.
 */
package com.garnovex.book;

import com.garnovex.book.pay.AccountConfActivity;

public final class AccountConfBooleanCallbackThree implements BindResultCallback {
    private AccountConfActivity activity;
    
    public AccountConfBooleanCallbackThree(AccountConfActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onBindResult(boolean success) {
        AccountConfActivity.onRenrenSwitchChanged(activity, success);
    }
}
