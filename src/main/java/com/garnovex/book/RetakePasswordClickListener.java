/*
 * Handles every button of the password recovery screen: it first reads the code and both password
 * inputs, trimmed, into the activity, then acts by view id. The get button requests a verification
 * code for the stored account and shows progress. The ok button validates the inputs and, if they
 * pass, encodes the confirm password and asks the activity to reset the password. Both cancel ids
 * finish the activity, and other ids do nothing more.
 */
package com.garnovex.book;

import android.text.TextUtils;
import android.view.View;

import com.garnovex.book.pay.RetakePasswordActivity;

public final class RetakePasswordClickListener implements View.OnClickListener {
    private RetakePasswordActivity activity;
    
    public RetakePasswordClickListener(RetakePasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
		// Fields are copied on every click, whichever button, so the later checks and requests see
		// the current input.
		RetakePasswordActivity.setVerifyCode(activity, RetakePasswordActivity.getCodeInput(activity).getText().toString().trim());
		RetakePasswordActivity.setNewPassword(activity, RetakePasswordActivity.getNewPasswordInput(activity).getText().toString().trim());
		RetakePasswordActivity.setConfirmPassword(activity, RetakePasswordActivity.getConfirmPasswordInput(activity).getText().toString().trim());
		switch (v.getId()) {
		case R.id.remake_pwd_get_button:
			RetakePasswordActivity.requestVerifyCode(activity, RetakePasswordActivity.getAccount(activity));
			RetakePasswordActivity.showProgress(activity, true, activity.getString(R.string.get_identification));
			break;
		case R.id.remake_pwd_ok_button:
			if (TextUtils.isEmpty(RetakePasswordActivity.getVerifyCode(activity))) {
				RetakePasswordActivity.showToast(activity, activity.getString(R.string.identification_need));
				RetakePasswordActivity.getCodeInput(activity).requestFocus();
				break;
			}
			if (TextUtils.isEmpty(RetakePasswordActivity.getNewPassword(activity))) {
				RetakePasswordActivity.showToast(activity, activity.getString(R.string.password_need));
				RetakePasswordActivity.getNewPasswordInput(activity).requestFocus();
				break;
			}
			// Length is checked on the trimmed value: 2 characters fail, 3 and 50 pass, 51 fails.
			if (RetakePasswordActivity.getNewPassword(activity).length() < 3 || RetakePasswordActivity.getNewPassword(activity).length() > 50) {
				RetakePasswordActivity.showToast(activity, RetakePasswordActivity.getHintSuffix(activity));
				RetakePasswordActivity.getNewPasswordInput(activity).requestFocus();
				break;
			}
			// Compared before encoding; a mismatch shows a toast but leaves focus where it was.
			if (!RetakePasswordActivity.getNewPassword(activity).equals(RetakePasswordActivity.getConfirmPassword(activity))) {
				RetakePasswordActivity.showToast(activity, activity.getString(R.string.password_not_send));
				break;
			}
			// The encoded form overwrites the stored confirm password, and that value is what
			// resetPassword receives.
			RetakePasswordActivity.setConfirmPassword(activity, ScrambledBase64Codec.encode(RetakePasswordActivity.getConfirmPassword(activity)));
			RetakePasswordActivity.resetPassword(activity, RetakePasswordActivity.getAccount(activity), RetakePasswordActivity.getVerifyCode(activity), RetakePasswordActivity.getConfirmPassword(activity));
			RetakePasswordActivity.showProgressDialog(activity, true, activity.getString(R.string.commit_retake_password));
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
