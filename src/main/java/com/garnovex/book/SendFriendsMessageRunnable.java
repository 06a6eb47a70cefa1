/*
 * Sends an empty message with what equal to 1 through the activity's handler, the value
 * InviteFriendsHandler turns into bindListeners.
 */
package com.garnovex.book;

import com.garnovex.book.freeobtainmoney.InviteSomeFriendsActivity;

public final class SendFriendsMessageRunnable implements Runnable {
	private InviteSomeFriendsActivity activity;
	
	public SendFriendsMessageRunnable(InviteSomeFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() { 
		activity.handler.sendEmptyMessage(1);
	}
}
