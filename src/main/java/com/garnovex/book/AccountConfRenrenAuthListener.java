/*
 * Receives the outcome of a Renren login for the account settings screen: values from the granted
 * bundle and the client's user id are written through AuthHelper as account values, the switches
 * are redrawn from them, and a follow-up request for the same user id is queued on a TaskRunner
 * with a RenrenCallbackAdapter wrapping this listener.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

import com.garnovex.book.pay.AccountConfActivity;

/**
 * Renren authorization started from the account settings switch. A grant stores the token and
 * user id, then asks for the user's name; every other outcome only refreshes the switches.
 */
public final class AccountConfRenrenAuthListener implements RenrenAuthListener3 {
    final AccountConfActivity activity;

    public AccountConfRenrenAuthListener(AccountConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Bundle values) {
        Context context = AccountConfActivity.getContextOf(activity);
        RenrenClient renren = AccountConfActivity.getRenrenApi(activity);
        AuthHelper.setAccountValue(context, "renren_access_token", values.getString("access_token"));
        AuthHelper.setAccountValue(context, "renren_token_expire_in", values.getString("expires_in"));
        AuthHelper.setAccountValue(context, "renren_user_id", "" + renren.getUserId());
        AuthHelper.setAccountValue(context, "renren_user_bind", "1");
        // Runs only after all four values are written, so the redrawn switch already reads the
        // bind flag as 1.
        AccountConfActivity.refreshBindStatesOf(activity);

        // The request carries only the current user's id, as a one-element string array.
        UserInfoRequest request = new UserInfoRequest(new String[] { "" + renren.getUserId() });
        new TaskRunner(renren).submitTask(request, new RenrenCallbackAdapter(this));
    }

    @Override
    public final void onCancelLogin() {
        AccountConfActivity.refreshBindStatesOf(activity);
    }

    @Override
    public final void onCancelAuth() {
        AccountConfActivity.refreshBindStatesOf(activity);
    }

    @Override
    public final void onCancel() {
        AccountConfActivity.refreshBindStatesOf(activity);
    }
}
