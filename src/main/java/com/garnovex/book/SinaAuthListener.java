/*
 * Receives the Weibo authorization outcome for the content-send activity, where cancel, error and
 * failure each show a toast and refresh the switches. On completion it installs the token on the
 * WeiboAuth singleton and stores token, expiry, uid and a bind flag of "1" through AuthHelper. It
 * then requests the user profile, which SinaUserInfoListener saves as the nickname.
 */
package com.garnovex.book;

import android.os.Bundle;
import android.widget.Toast;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

public final class SinaAuthListener implements TaskCallback2 {
	private InviteContentSendActivity activity;
	
	public SinaAuthListener(InviteContentSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void execute() {

		Toast.makeText(activity.getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
		InviteContentSendActivity.refreshSwitches(activity);
	}

	@Override
	public final void onComplete(final Bundle values) {

		// Values are used as given; a missing key makes getString return null, which is passed on
		// unchecked.
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String uid = values.getString("uid");
		AccessTokenImpl accessToken = new AccessTokenImpl(token, "SINA_APP_SECRET_PLACEHOLDER");
		accessToken.setExpiresIn(expires_in);
		// The requester below is built from this same singleton, so the token is installed on it
		// first.
		WeiboAuth.getInstance().setToken(accessToken);
		// 保存access_token、expires_in、uid等信息
		
		AuthHelper.setAccountValue(InviteContentSendActivity.getHostContext(activity),
				"sina_access_token", token);
		AuthHelper.setAccountValue(InviteContentSendActivity.getHostContext(activity),
				"sina_token_expire_in", expires_in);
		AuthHelper.setAccountValue(InviteContentSendActivity.getHostContext(activity),
				"sina_user_id", uid);
		AuthHelper.setAccountValue(InviteContentSendActivity.getHostContext(activity),
				"sina_user_bind", "1");
		
		// 调用 Weibo API
		OrderedBundle params = new OrderedBundle();
		params.put("access_token", token);
		params.put("uid", uid);
		
		WeiboApiRequester apiRequester = new WeiboApiRequester(WeiboAuth.getInstance());
		apiRequester.request(InviteContentSendActivity.getHostContext(activity),
				"https://api.weibo.com/2/users/show.json", params,
				"GET", new SinaUserInfoListener(activity));
		// The switches refresh here apart from SinaUserInfoListener, which stores the nickname
		// whenever its reply arrives.
		InviteContentSendActivity.refreshSwitches(activity);
	}

	@Override
	public final void onStatusUpdate(final WeiboAuthError e) {
		Toast.makeText(activity.getApplicationContext(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		InviteContentSendActivity.refreshSwitches(activity);
	}

	@Override
	public final void onFailed(final TaskException e) {
		Toast.makeText(activity.getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		InviteContentSendActivity.refreshSwitches(activity);
	}
}
