/*
 * Validates the set password form and starts a login task with the encoded new password. Each
 * check shows an error dialog, moves focus and returns, so the first failing check ends the click.
 * When the task starts, the activity enters its loading state; a negative task id is logged as an
 * error instead.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.SetPasswordActivity;

public final class SetPasswordSubmitListener implements View.OnClickListener {
    private SetPasswordActivity activity;
    
    public SetPasswordSubmitListener(SetPasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
		String newPassword = SetPasswordActivity.getNewPasswordInput(activity).getText().toString().trim();
		String confirmPassword = SetPasswordActivity.getConfirmPasswordInput(activity).getText().toString().trim();
		String account = SetPasswordActivity.getAccountInput(activity).getText().toString().trim();
		if (newPassword == null || newPassword.length() <= 0) {
			DialogUtils.showErrorDlg(activity, activity.getResources().getString(R.string.resetpassword_input_no_new_password), null);
			SetPasswordActivity.getNewPasswordInput(activity).requestFocus();
			return;
		}
		if (confirmPassword == null || confirmPassword.length() <= 0) {
			DialogUtils.showErrorDlg(activity, activity.getResources().getString(R.string.resetpassword_input_no_confirm_password), null);
			SetPasswordActivity.getConfirmPasswordInput(activity).requestFocus();
			return;
		}
		if (account == null || account.length() <= 0) {
			DialogUtils.showErrorDlg(activity, activity.getResources().getString(R.string.resetpassword_input_account), null);
			SetPasswordActivity.getAccountInput(activity).requestFocus();
			return;
		}
		if (!account.equals(confirmPassword)) {
			DialogUtils.showErrorDlg(activity, activity.getResources().getString(R.string.password_not_send), null);
			SetPasswordActivity.getAccountInput(activity).requestFocus();
			return;
		}
		// Bounds are inclusive: 3 and 50 characters pass, 2 and 51 fail.
		if (account.length() < 3 || account.length() > 50) {
			String message = activity.getString(R.string.password_lenght_hint);
			// Fills the {0} and {1} placeholders with 3 and 50, one replaceFirstOccurrence call
			// per placeholder.
			message = StringUtil.replaceFirstOccurrence(message, "{0}", Integer.toString(3));
			message = StringUtil.replaceFirstOccurrence(message, "{1}", Integer.toString(50));
			DialogUtils.showErrorDlg(activity, message, null);
			SetPasswordActivity.getConfirmPasswordInput(activity).requestFocus();
			return;
		}
		// The confirm value is kept on the activity, while the encoded newPassword is what login
		// receives.
		activity.newPassword = confirmPassword;
		String oldName = AuthHelper.getAccountValue(SetPasswordActivity.getContext(activity), "logonname");
		String is_temp = AuthHelper.getAccountValue(SetPasswordActivity.getContext(activity), "is_temp");
		// Only the exact string "1" counts as temporary; null, "0" or any other value gives false.
		boolean isTemp = is_temp != null && "1".equals(is_temp);
		activity.taskId = activity.m_SH.login(oldName, ScrambledBase64Codec.encode(newPassword), isTemp);
		// login returns a negative id when the task could not start; in that case setLoading is
		// not called.
		if (activity.taskId < 0) {
			SetPasswordActivity.getLogger().error("Failed to start task tskUserLogin");
		} else {
			activity.setLoading(true);
		}
    }
}
