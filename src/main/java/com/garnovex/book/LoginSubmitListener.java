/*
 * Validates the login form and starts a login task. The entered name may be swapped for the stored
 * login name, and a temporary-password flag is derived. Data in three PhoneLogoCallback stores is
 * cleared when the account changes. The password goes through ScrambledBase64Codec.encode before
 * m_SH.login is called.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.LoginActivity;

public final class LoginSubmitListener implements View.OnClickListener {
    private LoginActivity activity;

    public LoginSubmitListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LoginActivity.setLogonName(activity, LoginActivity.getLogonNameInput(activity).getText().toString().trim());
        LoginActivity.setPassport(activity, LoginActivity.getPasswordInput(activity).getText().toString());

        if (LoginActivity.getLogonName(activity) == null || LoginActivity.getLogonName(activity).length() <= 0) {
            DialogUtils.showErrorDlg(activity, activity.getResources().getString(R.string.hint_invalid_logon_name), null);
        } else {
            // When the typed name equals the auto_register_name string and the activity holds a
            // temporary password, the stored login name is submitted instead.
            if (LoginActivity.getLogonName(activity).equals(activity.getResources().getString(R.string.auto_register_name)) && LoginActivity.isTempPassword(activity)) {
                LoginActivity.setLogonName(activity, LoginActivity.getLoginName(activity));
            }

            // The temporary flag is kept only if there is no stored login name or it equals the
            // name about to be sent, compared case-sensitively. Example: stored "a1" with typed
            // "b2" sends temp=false, while the auto-register swap above yields "a1" and keeps it
            // true.
            boolean temp = LoginActivity.isTempPassword(activity);
            if (LoginActivity.getLoginName(activity) != null && !LoginActivity.getLoginName(activity).equals(LoginActivity.getLogonName(activity))) {
                temp = false;
            }

            if (LoginActivity.getPassport(activity) == null || LoginActivity.getPassport(activity).length() <= 0) {
                DialogUtils.showErrorDlg(activity, activity.getResources().getString(R.string.hint_invalid_passport), null);
            } else {
                // This comparison ignores case. A null stored login name makes equalsIgnoreCase
                // return false, so the three clears also run in that case.
                if (!LoginActivity.getLogonName(activity).equalsIgnoreCase(LoginActivity.getLoginName(activity))) {
                    PhoneLogoCallback.clearRenrenWeiboAll(LoginActivity.getActivityContext(activity));
                    PhoneLogoCallback.clearSinaWeiboAll(LoginActivity.getActivityContext(activity));
                    PhoneLogoCallback.clearTencentWeiboAll(LoginActivity.getActivityContext(activity));
                }
                LoginActivity.setTaskId(activity, activity.m_SH.login(LoginActivity.getLogonName(activity), ScrambledBase64Codec.encode(LoginActivity.getPassport(activity)), temp));

                // A negative id leaves the form editable. Otherwise the form stays locked until
                // LoginButtonListener unlocks it.
                if (LoginActivity.getTaskId(activity) < 0) {
                    LoginActivity.log.error("Failed to start login task");
                } else {
                    LoginActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
                    LoginActivity.getLoginButton(activity).setEnabled(false);
                    LoginActivity.getLogonNameInput(activity).setEnabled(false);
                    LoginActivity.getPasswordInput(activity).setEnabled(false);
                }
            }
        }
    }
}
