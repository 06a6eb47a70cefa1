/*
 * Reacts to a bind result for InviteContentSendActivity. When hasBinded is true it shows a dialog
 * whose OK button runs QqBindConfirmListener and whose cancel button runs QqBindCancelListener; a
 * false result does nothing.
 */
package com.garnovex.book;

import android.app.AlertDialog;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

public final class InviteBindDialogCallback implements BindResultCallback {
    /**
     * This field is package-visible so both dialog listeners can reach the activity through this
     * owner.
     */
    final InviteContentSendActivity activity;
    
    public InviteBindDialogCallback(InviteContentSendActivity activity){
        this.activity = activity;
    }    
    
    @Override
    public final void onBindResult(boolean hasBinded){
        if (hasBinded) {
            (new AlertDialog.Builder(InviteContentSendActivity.getHostContext(this.activity))).setTitle(R.string.account)
                    .setMessage(R.string.qq_binded)
                    .setPositiveButton(R.string.dialog_btn_ok, new QqBindConfirmListener(this)).setNegativeButton(R.string.dialog_btn_cancel, new QqBindCancelListener(this)).create().show();

        } 
    }
}
