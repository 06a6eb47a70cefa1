package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.LoginActivity;

/**
 * Handles the cancel button on the login screen. It stops any running task, then either closes the
 * screen or, when a login is in progress, unlocks the form.
 */
public final class LoginButtonListener implements View.OnClickListener {
    private LoginActivity activity;

    public LoginButtonListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A non-negative id is a running task. After it is cancelled, -1 marks that there is none.
        if (LoginActivity.getTaskId(activity) >= 0) {
            activity.m_SH.cancelTask(LoginActivity.getTaskId(activity));
            LoginActivity.setTaskId(activity, -1);
        }

        // The click closes the screen on the login page, and also on the other view while the
        // login button is still enabled. Only a disabled login button, left by
        // LoginSubmitListener, is undone here.
        if (LoginActivity.isLoginPageShown(activity)) {
            LoginActivity.cancelAndFinish(activity);
        } else {
            if (LoginActivity.getLoginButton(activity).isEnabled()) {
                LoginActivity.cancelAndFinish(activity);
            } else {
                LoginActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
                LoginActivity.getLoginButton(activity).setEnabled(true);
                LoginActivity.getLogonNameInput(activity).setEnabled(true);
                LoginActivity.getPasswordInput(activity).setEnabled(true);
            }
        }
    }
}
