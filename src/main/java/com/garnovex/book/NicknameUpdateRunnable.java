/*
 * Runs on the UI thread after RenrenFriendListener.onBatch gets the user-info reply; it stores the
 * nickname, then refreshes the switches through owner.owner.activity.
 */
package com.garnovex.book;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

import java.util.ArrayList;

final class NicknameUpdateRunnable implements Runnable {
	private RenrenFriendListener owner;
	private UserInfoResponse response;
	
	NicknameUpdateRunnable(final RenrenFriendListener owner, final UserInfoResponse response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public final void run() {

		InviteContentSendActivity.getLogger().error(response);
		if(null != response) {
			final ArrayList<UserInfoItem> users = response.users;
			// The name is stored only when exactly one user came back; a null response, a null
			// list, or zero or several users store nothing, but the switches are still refreshed.
			if(null != users && users.size() == 1) {
				final UserInfoItem userInfoItem = users.get(0);
				String renrenNickname = userInfoItem.name;
				AuthHelper.setAccountValue(InviteContentSendActivity.getHostContext(owner.owner.activity), 
						"renren_user_nickname", renrenNickname);
			}
		}
		InviteContentSendActivity.refreshSwitches(owner.owner.activity);
	}
}
