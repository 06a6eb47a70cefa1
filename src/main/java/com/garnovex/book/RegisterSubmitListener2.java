/*
 * Validates the registration form and starts a register task with the trimmed name and the
 * password passed through ScrambledBase64Codec.encode. A started task locks the form and shows
 * progress.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.RegisterActivity;

public final class RegisterSubmitListener2 implements View.OnClickListener {
    private RegisterActivity activity;

    public RegisterSubmitListener2(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only the name is trimmed; the password is kept as typed.
        RegisterActivity.setLogonName(activity, RegisterActivity.getLogonNameInput(activity).getText().toString().trim());
        RegisterActivity.setPassport(activity, RegisterActivity.getPasswordInput(activity).getText().toString());

        // An empty name is reported before the password is checked. Neither failed check reaches
        // m_SH.
        if (RegisterActivity.getLogonName(activity) == null || RegisterActivity.getLogonName(activity).length() <= 0) {
            DialogUtils.showErrorDlg(activity, activity.getResources().getString(R.string.hint_invalid_logon_name), null);
        } else if (RegisterActivity.getPassport(activity) == null || RegisterActivity.getPassport(activity).length() <= 0) {
            DialogUtils.showErrorDlg(activity, activity.getResources().getString(R.string.hint_invalid_passport), null);
        } else {
            activity.taskId = activity.m_SH.register(RegisterActivity.getLogonName(activity), ScrambledBase64Codec.encode(RegisterActivity.getPassport(activity)));

            // The id is stored in activity.taskId first. A negative value means the task did not
            // start: the failure is logged and the form stays editable.
            if (activity.taskId < 0) {
                RegisterActivity.getLogger().error("Failed to start task");
            } else {
                RegisterActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
                RegisterActivity.getNextButton(activity).setEnabled(false);
                RegisterActivity.getLogonNameInput(activity).setEnabled(false);
                RegisterActivity.getPasswordInput(activity).setEnabled(false);
            }
        }
    }
}
