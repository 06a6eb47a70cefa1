/*
 * Validates the activation form and starts the activation request. It copies the three inputs into
 * the activity and checks them in order. Only when all three are non-empty does it call
 * m_SH.activateRegistration. A started task locks the form, and ActivateButtonListener can unlock
 * it.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.RegActivateActivity;

public final class ActivateSubmitListener implements View.OnClickListener {
    private RegActivateActivity activity;

    public ActivateSubmitListener(RegActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only the logon name is trimmed. The password and code are kept exactly as typed, so a
        // code made only of spaces passes the empty check below.
        RegActivateActivity.setLogonName(activity, RegActivateActivity.getLogonNameInput(activity).getText().toString().trim());
        RegActivateActivity.setPassport(activity, RegActivateActivity.getPasswordInput(activity).getText().toString());
        RegActivateActivity.setVerifyCode(activity, RegActivateActivity.getCodeInput(activity).getText().toString());

        // The first empty field wins: an empty name shows its error dialog, and the later fields
        // are not checked.
        if (RegActivateActivity.getLogonName(activity) == null || RegActivateActivity.getLogonName(activity).length() <= 0) {
            DialogUtils.showErrorDlg(activity, activity.getResources().getString(R.string.hint_invalid_logon_name), null);
        } else if (RegActivateActivity.getPassport(activity) == null || RegActivateActivity.getPassport(activity).length() <= 0) {
            DialogUtils.showErrorDlg(activity, activity.getResources().getString(R.string.hint_invalid_passport), null);
        } else if (RegActivateActivity.getVerifyCode(activity) == null || RegActivateActivity.getVerifyCode(activity).length() <= 0) {
            DialogUtils.showErrorDlg(activity, activity.getResources().getString(R.string.hint_invalid_verify_code), null);
        } else {
            activity.taskId = activity.m_SH.activateRegistration(RegActivateActivity.getLogonName(activity), RegActivateActivity.getPassport(activity), RegActivateActivity.getVerifyCode(activity));

            // A negative id means the task did not start. The failure is only logged and the form
            // stays editable, so the user can retry.
            if (activity.taskId < 0) {
                RegActivateActivity.getLogger().error("Failed to start task");
            } else {
                // Every input is locked while the task runs, so the submitted values cannot change
                // underneath it; ActivateButtonListener re-enables them.
                RegActivateActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
                RegActivateActivity.getConfirmButton(activity).setEnabled(false);
                RegActivateActivity.getLogonNameInput(activity).setEnabled(false);
                RegActivateActivity.getPasswordInput(activity).setEnabled(false);
                RegActivateActivity.getCodeInput(activity).setEnabled(false);
            }
        }
    }
}
