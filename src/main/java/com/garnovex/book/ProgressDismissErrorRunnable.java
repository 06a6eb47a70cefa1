/*
 * Run on the UI thread by RenrenFriendListener.onError; it only refreshes the switches, reaching
 * the activity through the two owner links.
 */
package com.garnovex.book;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

final class ProgressDismissErrorRunnable implements Runnable {
	private RenrenFriendListener owner;
	
	ProgressDismissErrorRunnable(final RenrenFriendListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		InviteContentSendActivity.refreshSwitches(owner.owner.activity);
	}
}
