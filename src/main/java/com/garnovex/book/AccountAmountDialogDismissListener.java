/*
 * Handles the cancel button of the amount-input dialog by dismissing the dialog held by the given
 * activity and then setting the activity's stored reference to it to null.
 */
package com.garnovex.book;

import android.app.Dialog;
import android.view.View;

import com.garnovex.book.pay.AccountSecondActivity;

/**
 * 金额输入对话框，按取消
 */
public final class AccountAmountDialogDismissListener implements View.OnClickListener {


    private AccountSecondActivity activity;


    public AccountAmountDialogDismissListener(AccountSecondActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        AccountSecondActivity.getInputDialog(activity).dismiss();
        AccountSecondActivity.clearInputDialog(activity, (Dialog) null);
    }
}
