/*
 * Dialog button handler that closes the dialog, then calls AccountConfActivity.unbindSina and then
 * refreshBindStatesOf on the stored activity.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.pay.AccountConfActivity;

public final class AccountConfClearDialogListener implements DialogInterface.OnClickListener {
    private AccountConfActivity activity;
    
    public AccountConfClearDialogListener(AccountConfActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Without a dialog, the dismiss is skipped but the unbind and refresh still run.
        if (dialog != null) {
            dialog.dismiss();
        }
        AccountConfActivity.unbindSina(activity);
        AccountConfActivity.refreshBindStatesOf(activity);
    }
}
