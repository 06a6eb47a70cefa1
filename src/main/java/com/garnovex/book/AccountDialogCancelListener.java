/*
 * Cancel handler for the password input dialog that dismisses the dialog owned by the activity and
 * then sets the activity's stored dialog reference to null.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.AccountSecondActivity;

/**
 * 输入对话框，按下取消
 */
public final class AccountDialogCancelListener implements View.OnClickListener {


    private AccountSecondActivity activity;


    public AccountDialogCancelListener(AccountSecondActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        AccountSecondActivity.getPasswordDialog(activity).dismiss();
        AccountSecondActivity.clearPasswordDialog(activity, null);
    }
}
