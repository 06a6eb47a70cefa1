/*
 * Handles the buttons of the user upgrade screen. Every click first copies five inputs into the
 * activity, then acts by view id: the get button checks the account and asks for an auth code, the
 * ok button checks the fields and binds the account with one encoded value, and both cancel ids
 * finish the activity. Each chain of checks stops at the first failure with a toast.
 */
package com.garnovex.book;

import android.text.TextUtils;
import android.view.View;

import com.garnovex.book.pay.UpGradeUserActivity;

public final class UpGradeUserClickListener implements View.OnClickListener {
    private UpGradeUserActivity activity;
    
    public UpGradeUserClickListener(UpGradeUserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
		// Inputs and setters do not pair by name: the auth code input goes to setPhoneNumber and
		// the password input to setAuthCode, so the later getters return those pairings.
		UpGradeUserActivity.setAccount(activity, UpGradeUserActivity.getAccountInput(activity).getText().toString());
		UpGradeUserActivity.setPhoneNumber(activity, UpGradeUserActivity.getAuthCodeInput(activity).getText().toString());
		UpGradeUserActivity.setAuthCode(activity, UpGradeUserActivity.getPasswordInput(activity).getText().toString());
		UpGradeUserActivity.setNewPassword(activity, UpGradeUserActivity.getConfirmInput(activity).getText().toString());
		UpGradeUserActivity.setConfirmPassword(activity, UpGradeUserActivity.getLocalInput(activity).getText().toString());
		// Ids not listed below do nothing beyond the copying above.
		switch (v.getId()) {
		case R.id.remake_pwd_get_button:
			if (TextUtils.isEmpty(UpGradeUserActivity.getAccount(activity))) {
				UpGradeUserActivity.showToast(activity, activity.getString(R.string.email_account_need));
				break;
			}
			if (UpGradeUserActivity.getAccount(activity).contains("@")) {
				if (!UpGradeUserActivity.getAccount(activity).contains(".")) {
					UpGradeUserActivity.showToast(activity, activity.getString(R.string.email_style_hint));
					break;
				}
			} else {
				if (!UpGradeUserActivity.isNumeric(UpGradeUserActivity.getAccount(activity))) {
					UpGradeUserActivity.showToast(activity, activity.getString(R.string.email_style_hint));
					break;
				}
			}
			UpGradeUserActivity.sendAuthCode(activity, UpGradeUserActivity.getAccount(activity));
			UpGradeUserActivity.showProgressDialog(activity, true, activity.getString(R.string.get_identification));
			break;
		case R.id.remake_pwd_ok_button:
			if (TextUtils.isEmpty(UpGradeUserActivity.getAccount(activity))) {
				UpGradeUserActivity.showToast(activity, activity.getString(R.string.email_account_need));
				break;
			}
			if (TextUtils.isEmpty(UpGradeUserActivity.getAuthCode(activity))) {
				UpGradeUserActivity.showToast(activity, activity.getString(R.string.password_need));
				break;
			}
			// The value from getAuthCode must be 3 to 50 characters long, inclusive.
			if (UpGradeUserActivity.getAuthCode(activity).length() < 3 || UpGradeUserActivity.getAuthCode(activity).length() > 50) {
				UpGradeUserActivity.showToast(activity, activity.getString(R.string.password_length));
				break;
			}
			if (TextUtils.isEmpty(UpGradeUserActivity.getNewPassword(activity))) {
				UpGradeUserActivity.showToast(activity, activity.getString(R.string.identification_need));
				break;
			}
			// Only the getAuthCode value is encoded; the other values go to bindAccount as read.
			String encodedPassword = ScrambledBase64Codec.encode(UpGradeUserActivity.getAuthCode(activity));
			UpGradeUserActivity.bindAccount(activity, UpGradeUserActivity.getAccount(activity), UpGradeUserActivity.getNewPassword(activity), encodedPassword, UpGradeUserActivity.getPhoneNumber(activity), UpGradeUserActivity.getConfirmPassword(activity));
			UpGradeUserActivity.showProgress(activity, true, activity.getString(R.string.up_grade_user));
			break;
		case R.id.x_cancel:
			activity.finish();
			break;
		case R.id.remake_pwd_cancel_button:
			activity.finish();
			break;
		}
    }
}
