/*
 * Handles the positive button of the bind prompt dialog by reading the stored renren_user_bind
 * value, then either shows a tip and starts authorization or turns the Renren switch on.
 */
package com.garnovex.book;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

final class BindCheckClickListener implements DialogInterface.OnClickListener {
	
	private BindPromptListener owner;
	
	BindCheckClickListener(BindPromptListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String value = AuthHelper.getAccountValue(InviteContentSendActivity.getHostContext(owner.activity),
				"renren_user_bind");
		// Only the value "1", in any letter case, counts as bound; null, empty or any other value
		// leads to authorization, and RenrenAuthListener.onComplete is what writes "1".
		if(null == value || value.length() <= 0 || !(value.equalsIgnoreCase("1"))) {
			Toast.makeText(InviteContentSendActivity.getHostContext(owner.activity),
					R.string.bind_no_tip, Toast.LENGTH_LONG).show();
			InviteContentSendActivity.startRenrenAuth(owner.activity);
		} else {
			InviteContentSendActivity.getRenrenSwitch(owner.activity).setSwitchState(true);
		}
	}
}
