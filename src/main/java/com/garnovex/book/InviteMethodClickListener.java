/*
 * Maps taps in the invite-method list to actions by position: 0 shares by SMS, 1 by email and 2
 * opens the content-send screen. Any other position does nothing, so the list order must match
 * these indexes.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.AdapterView;

import com.garnovex.book.freeobtainmoney.InviteSomeFriendsActivity;

public final class InviteMethodClickListener implements AdapterView.OnItemClickListener {

	private InviteSomeFriendsActivity activity;
	
	public InviteMethodClickListener(final InviteSomeFriendsActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
		
		if (position == 0) {
			InviteSomeFriendsActivity.shareBySms(activity);
		} else if (1 == position) {
			InviteSomeFriendsActivity.shareByEmail(activity);
		} else if (2 == position) {
			InviteSomeFriendsActivity.openContentSend(activity);
		}
	}
}
