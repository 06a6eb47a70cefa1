/*
 * Dialog listener that turns the activity's Sina switch off. It reaches the activity through the
 * activity field of the owning InviteContentDialogListener.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

final class InviteSwitchOffListener implements DialogInterface.OnClickListener {

    private InviteContentDialogListener owner;

    InviteSwitchOffListener(InviteContentDialogListener owner){
        this.owner = owner;
    }        
    
    @Override
    public final void onClick(DialogInterface dialog, int which){
        InviteContentSendActivity.getSinaSwitch(this.owner.activity).setSwitchState(false);
    }
}
