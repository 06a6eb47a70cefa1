/*
 * Message handler for the invite-friends activity: what equal to 1, the value
 * SendFriendsMessageRunnable sends, runs bindListeners, and any other value is ignored.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

import com.garnovex.book.freeobtainmoney.InviteSomeFriendsActivity;

public final class InviteFriendsHandler extends Handler {
	
	private InviteSomeFriendsActivity activity;
	
	public InviteFriendsHandler(final InviteSomeFriendsActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		
		switch (msg.what) {
		case 1:
			InviteSomeFriendsActivity.bindListeners(activity);
			break;

		default:
			break;
		}
	}
}
