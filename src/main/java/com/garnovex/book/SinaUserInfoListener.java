/*
 * Saves the screen_name from the user profile reply as the sina_user_nickname account value;
 * request errors are only logged.
 */
package com.garnovex.book;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class SinaUserInfoListener implements WeiboRequestListener {
	private InviteContentSendActivity activity;
	
	SinaUserInfoListener(InviteContentSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(final TaskException error) {

		InviteContentSendActivity.getLogger().error("onError = " + error.toString());
	}

	@Override
	public final void onComplete(final String result) {

		try {
			JSONObject rspJson = new JSONObject(result);
			// getString throws JSONException when screen_name is absent, as does the constructor
			// for a body that is not JSON; in either case nothing is stored and the error is
			// logged.
			String screenName = rspJson.getString("screen_name");
			
			InviteContentSendActivity.getLogger().error("screenName = " + screenName);
			AuthHelper.setAccountValue(InviteContentSendActivity.getHostContext(activity),
					"sina_user_nickname", screenName);
		} catch (JSONException e) {
			
			InviteContentSendActivity.getLogger().error(e.toString());
		}
	}
}
