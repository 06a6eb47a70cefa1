/*
 * Receives the Renren authorization outcome for the content-send activity, where every cancel path
 * only refreshes the switches. On completion it stores the token, expiry, user id and a bind flag
 * of "1" through AuthHelper and refreshes the switches. It then submits a user-info request, whose
 * reply RenrenFriendListener passes back to the UI thread so the nickname can be stored.
 */
package com.garnovex.book;

import android.os.Bundle;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

public final class RenrenAuthListener implements RenrenAuthListener3 {
	/**
	 * Package-visible so RenrenFriendListener and its runnables can reach the activity.
	 */
	final InviteContentSendActivity activity;
	
	public RenrenAuthListener(InviteContentSendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel() {

		InviteContentSendActivity.refreshSwitches(activity);
	}

	@Override
	public final void onComplete(final Bundle response) {

		InviteContentSendActivity.getLogger().error(String.valueOf(response.keySet()));
		
		String accountWrite = response.getString("expires_in");
		// A missing or empty expires_in keeps the expiry already stored, so an empty value is
		// never written over it.
		if (null == accountWrite || accountWrite.length() <= 0) {
			accountWrite = AuthHelper.getAccountValue(InviteContentSendActivity.getHostContext(activity),
					"renren_token_expire_in");
		}

		String accessToken = response.getString("access_token");
		String sessionKeyValue = accessToken;
		// Without an access_token in the bundle, the API object's current token is stored instead.
		if (null == accessToken || accessToken.length() <= 0) {
			sessionKeyValue = InviteContentSendActivity.getRenrenApi(activity).getAccessToken();
		}

		long userIdInt = InviteContentSendActivity.getRenrenApi(activity).getUserId();
		
		AuthHelper.setAccountValue(InviteContentSendActivity.getHostContext(activity),
				"renren_access_token",sessionKeyValue);
		AuthHelper.setAccountValue(InviteContentSendActivity.getHostContext(activity),
				"renren_token_expire_in", accountWrite);
		AuthHelper.setAccountValue(InviteContentSendActivity.getHostContext(activity),
				"renren_user_id", "" + userIdInt);
		// The bind flag is written before the refresh so the switches see the account as bound;
		// BindCheckClickListener checks for this same "1".
		AuthHelper.setAccountValue(InviteContentSendActivity.getHostContext(activity), 
				"renren_user_bind", "1");
		
		InviteContentSendActivity.refreshSwitches(activity);
		
		if (InviteContentSendActivity.getRenrenApi(activity) != null) {
			TaskRunner taskRunner = new TaskRunner(InviteContentSendActivity.getRenrenApi(activity));
			String[] users = InviteContentSendActivity.splitByComma("" + userIdInt);
			if (users != null) {
				UserInfoRequest userRequest = new UserInfoRequest(users);
				taskRunner.submitTask(userRequest, new RenrenFriendListener(this));
			}
		}
	}

	@Override
	public final void onCancelLogin() {

		InviteContentSendActivity.refreshSwitches(activity);
	}

	@Override
	public final void onCancelAuth() {

		InviteContentSendActivity.refreshSwitches(activity);
	}
}
