/*
 * Writes the access token, its expiry and the uid from a Sina grant's bundle as account values,
 * then redraws the account settings switches; the failure, status and execute callbacks write
 * nothing.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

import com.garnovex.book.pay.AccountConfActivity;

/**
 * Sina authorization started from the account settings switch. A grant stores the token and user
 * id; every outcome ends by refreshing the switches.
 */
public final class AccountConfSinaAuthListener implements TaskCallback2 {
    private AccountConfActivity activity;

    public AccountConfSinaAuthListener(AccountConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Bundle values) {
        Context context = AccountConfActivity.getContextOf(activity);
        AuthHelper.setAccountValue(context, "sina_access_token", values.getString("access_token"));
        AuthHelper.setAccountValue(context, "sina_token_expire_in", values.getString("expires_in"));
        // Unlike the Renren listener, the user id comes from the bundle's uid entry, not from a
        // client object.
        AuthHelper.setAccountValue(context, "sina_user_id", values.getString("uid"));
        AuthHelper.setAccountValue(context, "sina_user_bind", "1");
        // Comes last so the redrawn switch already sees the bind flag of 1.
        AccountConfActivity.refreshBindStatesOf(activity);
    }

    @Override
    public final void onFailed(TaskException e) {
        // A failed grant leaves any values stored earlier as they were.
        AccountConfActivity.refreshBindStatesOf(activity);
    }

    @Override
    public final void onStatusUpdate(WeiboAuthError e) {
        AccountConfActivity.refreshBindStatesOf(activity);
    }

    @Override
    public final void execute() {
        AccountConfActivity.refreshBindStatesOf(activity);
    }
}
