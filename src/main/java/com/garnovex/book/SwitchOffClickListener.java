/*
 * Negative button of the bind prompt dialog: it turns the Renren switch off in the activity
 * reached through BindPromptListener.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

final class SwitchOffClickListener implements DialogInterface.OnClickListener {
	
	private BindPromptListener owner;
	
	SwitchOffClickListener(BindPromptListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		InviteContentSendActivity.getRenrenSwitch(owner.activity).setSwitchState(false);
	}
}
