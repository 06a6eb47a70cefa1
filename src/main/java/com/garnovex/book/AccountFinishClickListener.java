/*
 * Click listener that closes the account screen by calling finish on the activity it was built
 * with.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.AccountSecondActivity;

/**
 * 点击：关闭Activity
 */
public final class AccountFinishClickListener implements View.OnClickListener {


    private AccountSecondActivity activity;


    public AccountFinishClickListener(AccountSecondActivity act) {
        this.activity = act;
    }


    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
