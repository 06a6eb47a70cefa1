/*
 * Dialog listener that turns the QQ switch on only when the stored qq_user_bind account value is
 * "1". Otherwise it shows a long toast and starts QQ authorization, leaving the switch unchanged.
 */
package com.garnovex.book;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

final class QqBindConfirmListener implements DialogInterface.OnClickListener { 
    private InviteBindDialogCallback owner;
    
    QqBindConfirmListener(InviteBindDialogCallback owner){
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which){
        String qqBindState = AuthHelper.getAccountValue(InviteContentSendActivity.getHostContext(owner.activity), "qq_user_bind");
        // The comparison ignores case, and a null, empty or other value counts as not bound.
        if(qqBindState!=null&&qqBindState.length()>0&&qqBindState.equalsIgnoreCase("1")) {
            InviteContentSendActivity.getQqSwitch(owner.activity).setSwitchState(true);
        } else {
            Toast.makeText(InviteContentSendActivity.getHostContext(owner.activity), R.string.alert_auth_qq_msg, Toast.LENGTH_LONG)
            .show();
            InviteContentSendActivity.startQqAuth(owner.activity);
        }
    }
}
