/*
 * Starts automatic client registration from the login screen and switches the view between the
 * in-progress and retry states, based on the returned task id.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.LoginActivity;

public final class AutoRegisterCheckListener implements View.OnClickListener {
    private LoginActivity activity;

    public AutoRegisterCheckListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The id is stored before it is tested, so LoginButtonListener can find and cancel a
        // running task later.
        LoginActivity.setTaskId(activity, activity.m_SH.autoRegister());
        // A negative id hides the spinner and shows the register button again with a failure
        // message. Otherwise the button is hidden while the spinner runs.
        if (LoginActivity.getTaskId(activity) < 0) {
            LoginActivity.getProgressBar(activity).setVisibility(View.GONE);
            LoginActivity.getRegisterButton(activity).setVisibility(View.VISIBLE);
            LoginActivity.getStatusText(activity).setText(activity.getString(R.string.start_register_failed));
            LoginActivity.log.error("Failed to start task to auto register");
        } else {
            LoginActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
            LoginActivity.getRegisterButton(activity).setVisibility(View.GONE);
            LoginActivity.getStatusText(activity).setText(activity.getString(R.string.auto_registing_client));
        }
    }
}
