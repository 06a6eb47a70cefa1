/*
 * Handles the cancel button on the activation screen. It first stops any running activation task,
 * then either unlocks the form or closes the screen.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.RegActivateActivity;

public final class ActivateButtonListener implements View.OnClickListener {
    private RegActivateActivity activity;

    public ActivateButtonListener(RegActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A non-negative taskId marks a task in progress. Resetting it to -1 keeps a later click
        // from cancelling the same task again.
        if (activity.taskId >= 0) {
            activity.m_SH.cancelTask(activity.taskId);
            activity.taskId = -1;
        }
        // A disabled confirm button means a submit locked the form, so this click only undoes that
        // lock. On an unlocked form the click leaves the screen.
        if (!RegActivateActivity.getConfirmButton(activity).isEnabled()) {
            RegActivateActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
            RegActivateActivity.getConfirmButton(activity).setEnabled(true);
            RegActivateActivity.getLogonNameInput(activity).setEnabled(true);
            RegActivateActivity.getPasswordInput(activity).setEnabled(true);
            RegActivateActivity.getCodeInput(activity).setEnabled(true);
        } else {
            RegActivateActivity.cancelAndFinish(activity);
        }
    }

}
