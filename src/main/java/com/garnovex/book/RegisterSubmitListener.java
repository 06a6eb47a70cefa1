/*
 * Click handler for the register screen that first cancels any running task, then either closes
 * the screen or unlocks the form, depending on the next button.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.RegisterActivity;

public final class RegisterSubmitListener implements View.OnClickListener {
    private RegisterActivity activity;
    
    public RegisterSubmitListener(RegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // A taskId of -1 means no task; it is reset after cancelling so a second click does not
        // cancel it again.
        if (activity.taskId >= 0) {
            activity.m_SH.cancelTask(activity.taskId);
            activity.taskId = -1;
        }
		// Enabled next button: close the screen. Disabled: hide the progress bar and re-enable the
		// button and both inputs.
		if (RegisterActivity.getNextButton(activity).isEnabled()) {
			RegisterActivity.cancelAndFinish(activity);
		} else {
			RegisterActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
			RegisterActivity.getNextButton(activity).setEnabled(true);
			RegisterActivity.getLogonNameInput(activity).setEnabled(true);
			RegisterActivity.getPasswordInput(activity).setEnabled(true);
		}
    }
}
