/*
 * Dialog button handler with the same steps as the dismiss listener: it closes a non-null dialog,
 * then only calls AccountConfActivity.refreshBindStatesOf.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.pay.AccountConfActivity;

public final class AccountConfLogoutDialogListener implements DialogInterface.OnClickListener {
    private AccountConfActivity activity;
    
    public AccountConfLogoutDialogListener(AccountConfActivity activity) {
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
