/*
 * Dialog button handler that calls RegisterActivity.finishWithSuccess with true, starts
 * RegActivateActivity from the register activity's context, then closes the register screen
 * through cancelAndFinish.
 */
package com.garnovex.book;

import android.content.DialogInterface;
import android.content.Intent;

import com.garnovex.book.pay.RegActivateActivity;
import com.garnovex.book.pay.RegisterActivity;

public final class RegisterActivateDialogListener implements DialogInterface.OnClickListener {
    private RegisterActivity activity;
    
    public RegisterActivateDialogListener(RegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
		RegisterActivity.finishWithSuccess(activity, true);
		activity.startActivity(new Intent(RegisterActivity.getActivityContext(activity),
				RegActivateActivity.class));
		// Runs last, after the activation screen has been started.
		RegisterActivity.cancelAndFinish(activity);
    }
}
