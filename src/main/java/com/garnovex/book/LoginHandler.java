/*
 * Runs when LoginActivity posts a message, whatever its what value, and fires a click without user
 * input.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

import com.garnovex.book.pay.LoginActivity;

public final class LoginHandler extends Handler {
    private LoginActivity activity;

    public LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        LoginActivity.log.fine("handleMessage");

        // Off the login page, it focuses the login button. In auto-login mode with a non-empty
        // saved password, it also fires the login click listener with a null view. On the login
        // page, it fires the register listener instead.
        if (!LoginActivity.isLoginPageShown(activity)) {
            LoginActivity.getLoginButton(activity).requestFocus();
            if (LoginActivity.isAutoLogin(activity) && LoginActivity.getPassword(activity) != null && LoginActivity.getPassword(activity).length() > 0) {
                LoginActivity.getLoginClickListener(activity).onClick(null);
            }
        } else {
            LoginActivity.getRegisterClickListener(activity).onClick(null);
        }
    }
}
