/*
 * Run on the UI thread by RenrenFriendListener.onData; it refreshes the switches through the
 * activity reached via owner.owner.
 */
package com.garnovex.book;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

final class ProgressDismissRunnable implements Runnable {
	private RenrenFriendListener owner;
	
	ProgressDismissRunnable(final RenrenFriendListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		InviteContentSendActivity.refreshSwitches(owner.owner.activity);
	}
}
