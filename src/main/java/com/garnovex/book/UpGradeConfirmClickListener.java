/*
 * After the upgrade is confirmed, saves the new account credentials into the account settings and
 * logs in with them. The account goes under "email" or "phone", the auth code goes under
 * "userpassword", and the phone number becomes the nickname when one is present.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.pay.UpGradeUserActivity;

/**
 * 升级用户确认后处理流程
 */
public final class UpGradeConfirmClickListener implements android.content.DialogInterface.OnClickListener {
	private UpGradeUserActivity activity;
	public UpGradeConfirmClickListener(UpGradeUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		// An account that contains "@" is stored as email; any other account is stored as phone.
		if (UpGradeUserActivity.getAccount(activity).contains("@"))
  			AuthHelper.setAccountValue(UpGradeUserActivity.getContext(activity), "email", UpGradeUserActivity.getAccount(activity));
  		else
  			AuthHelper.setAccountValue(UpGradeUserActivity.getContext(activity), "phone", UpGradeUserActivity.getAccount(activity));
  		AuthHelper.setAccountValue(UpGradeUserActivity.getContext(activity), "userpassword", UpGradeUserActivity.getAuthCode(activity));
		// The nickname is written only when the phone number is non-null and non-empty.
		if(UpGradeUserActivity.getPhoneNumber(activity)!=null&&UpGradeUserActivity.getPhoneNumber(activity).length()>0)
			AuthHelper.setAccountValue(UpGradeUserActivity.getContext(activity), "nickname", UpGradeUserActivity.getPhoneNumber(activity));
		// Login receives the auth code encoded by ScrambledBase64Codec, while the settings keep
		// the plain code.
		UpGradeUserActivity.loginAccount(activity, UpGradeUserActivity.getAccount(activity), ScrambledBase64Codec.encode(UpGradeUserActivity.getAuthCode(activity)), false);
	}
}
