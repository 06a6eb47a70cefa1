/*
 * Dialog button handler that closes the dialog when one is given and then calls
 * AccountConfActivity.refreshBindStatesOf; unlike the clear and confirm listeners it unbinds
 * nothing.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.pay.AccountConfActivity;

public final class AccountConfDismissDialogListener implements DialogInterface.OnClickListener {
    private AccountConfActivity activity;
    
    public AccountConfDismissDialogListener(AccountConfActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        AccountConfActivity.refreshBindStatesOf(activity);
    }
}
