/*
 * Dialog listener that turns the activity's QQ switch off. It reaches the activity through the
 * owning InviteBindDialogCallback.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

final class QqBindCancelListener implements DialogInterface.OnClickListener { 
    private InviteBindDialogCallback owner;
    
    QqBindCancelListener(InviteBindDialogCallback owner){
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which){
        InviteContentSendActivity.getQqSwitch(owner.activity).setSwitchState(false);
    }
}
