/*
 * Dialog listener that turns the Sina switch on only when the stored sina_user_bind account value
 * is "1". Otherwise it shows a long toast and starts Sina authorization, leaving the switch as it
 * was.
 */
package com.garnovex.book;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

final class InviteSwitchOnListener implements DialogInterface.OnClickListener {

	private InviteContentDialogListener owner;

	InviteSwitchOnListener(InviteContentDialogListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String sinaBindState = AuthHelper.getAccountValue(InviteContentSendActivity.getHostContext(owner.activity), "sina_user_bind");
		// The comparison ignores case, and a null, empty or other value counts as not bound.
		if(sinaBindState!=null&&sinaBindState.length()>0&&sinaBindState.equalsIgnoreCase("1")) {
			InviteContentSendActivity.getSinaSwitch(this.owner.activity).setSwitchState(true);
		} else {
			Toast.makeText(InviteContentSendActivity.getHostContext(this.owner.activity), R.string.alert_auth_sina_msg, Toast.LENGTH_LONG)
			.show();
			InviteContentSendActivity.startSinaAuth(this.owner.activity);
		}

	}
}
