package com.garnovex.book;

import android.app.AlertDialog;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

public final class InviteContentDialogListener implements BindResultCallback {
    final InviteContentSendActivity activity;

    public InviteContentDialogListener(InviteContentSendActivity activity) {
        this.activity = activity;
    }

    /**
     * A true result shows a dialog on the host context whose buttons go to InviteSwitchOnListener
     * and InviteSwitchOffListener. A false result shows nothing.
     */
    public final void onBindResult(boolean result) {
        if (result) {
            new AlertDialog.Builder(InviteContentSendActivity.getHostContext(activity))
                .setTitle(2131296854).setMessage(2131296859)
                .setPositiveButton(2131296496, new InviteSwitchOnListener(this))
                .setNegativeButton(2131296497, new InviteSwitchOffListener(this))
                .create().show();
        }
    }
}
