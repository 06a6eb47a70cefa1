/*
 * Confirm handler for the password input dialog. A non-empty entry is saved through saveRecord
 * together with the localPath of the activity's current account item, and then the dialog is
 * dismissed and cleared. An empty entry keeps the dialog open and shows a toast.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garnovex.book.pay.AccountSecondActivity;

/**
 * 输入对话框，按下确定
 */
public final class AccountInputConfirmListener implements View.OnClickListener {


    private AccountSecondActivity activity;
    private EditText input;


    public AccountInputConfirmListener(AccountSecondActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }


    @Override
    public final void onClick(View v) {
        String password = input.getText().toString();
        if (password != null && password.length() > 0) {
            // This relies on the account item being set beforehand, for example by setAccountInfo
            // in AccountRecordClickListener, because getAccountInfo is dereferenced directly.
            AccountSecondActivity.saveRecord(activity, AccountSecondActivity.getAccountInfo(activity).localPath, password);
            AccountSecondActivity.getPasswordDialog(activity).dismiss();
            AccountSecondActivity.clearPasswordDialog(activity, null);
        } else {
            Toast.makeText(AccountSecondActivity.getActivityContext(activity), R.string.feedback_empty_tip, Toast.LENGTH_LONG).show();
        }
    }
}
