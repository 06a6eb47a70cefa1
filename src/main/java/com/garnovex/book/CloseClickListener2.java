/*
 * Finishes the invite-friends activity when the view it is attached to is clicked.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.freeobtainmoney.InviteSomeFriendsActivity;

public final class CloseClickListener2 implements View.OnClickListener {
	
	private InviteSomeFriendsActivity activity;
	
	public CloseClickListener2(final InviteSomeFriendsActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		
		activity.finish();
	}
}
