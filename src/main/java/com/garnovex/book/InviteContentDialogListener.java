/*
 * Bind-result callback for InviteContentSendActivity. On true it builds and shows a confirmation
 * dialog titled online_invite, whose OK button goes to InviteSwitchOnListener and whose Cancel
 * button goes to InviteSwitchOffListener. On false no dialog appears. Both button listeners
 * receive this object, which exposes the activity through its package-visible field.
 */
package com.garnovex.book;

import android.app.AlertDialog;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

public final class InviteContentDialogListener implements BindResultCallback {
    final InviteContentSendActivity activity;

    public InviteContentDialogListener(InviteContentSendActivity activity) {
        this.activity = activity;
    }

    public final void onBindResult(boolean result) {
        if (result) {
            new AlertDialog.Builder(InviteContentSendActivity.getHostContext(activity))
                .setTitle(R.string.online_invite).setMessage(R.string.sure_sina_invite)
                .setPositiveButton(R.string.btn_ok, new InviteSwitchOnListener(this))
                .setNegativeButton(R.string.btn_cancel, new InviteSwitchOffListener(this))
                .create().show();
        }
    }
}
