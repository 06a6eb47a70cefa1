/*
 * Click handler that cancels any running task through m_SH, then finishes the screen via
 * finishSafely when the submit button is enabled, or otherwise turns loading off.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.SetPasswordActivity;

public final class SetPasswordClickListener implements View.OnClickListener {
    private SetPasswordActivity activity;
    
    public SetPasswordClickListener(SetPasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        if (activity.taskId >= 0) {
            activity.m_SH.cancelTask(activity.taskId);
            // Reset to -1 so later clicks see no task to cancel.
            activity.taskId = -1;
        }
		if (SetPasswordActivity.getSubmitButton(activity).isEnabled()) {
			SetPasswordActivity.finishSafely(activity);
		} else {
			activity.setLoading(false);
		}
    }
}
