/*
 * Shows an allow/deny dialog when told a bind happened, with the positive button wired to
 * BindCheckClickListener and the negative to SwitchOffClickListener; both reach the activity
 * through this object.
 */
package com.garnovex.book;

import android.app.AlertDialog;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

public final class BindPromptListener implements BindResultCallback {
	/**
	 * Package-visible so the two dialog listeners can reach the activity through their owner.
	 */
	final InviteContentSendActivity activity;
	
	public BindPromptListener(final InviteContentSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBindResult(final boolean isBind) {

		// A false result shows no dialog and does nothing else.
		if(isBind) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(InviteContentSendActivity.getHostContext(activity));
			
			AlertDialog dialog = dialogBuilder.setTitle(R.string.bind_prompt_title).setMessage(R.string.bind_prompt_content)
					.setPositiveButton(R.string.dialog_allow, new BindCheckClickListener(BindPromptListener.this))
					.setNegativeButton(R.string.dialog_dis_allow, new SwitchOffClickListener(BindPromptListener.this)).create();
			dialog.show();
		}
	}
}
