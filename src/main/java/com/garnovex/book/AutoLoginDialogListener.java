/*
 * Dialog button handler that ends the activation screen with a positive result. It then opens
 * LoginActivity with the boolean extra "autologin" set to true.
 */
package com.garnovex.book;

import android.content.DialogInterface;
import android.content.Intent;

import com.garnovex.book.pay.LoginActivity;
import com.garnovex.book.pay.RegActivateActivity;

public final class AutoLoginDialogListener implements DialogInterface.OnClickListener {
    private RegActivateActivity activity;

    public AutoLoginDialogListener(RegActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The result is set first, the login screen is started next, and cancelAndFinish closes
        // this screen last.
        RegActivateActivity.finishWithResult(activity, true);
        Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
        intent.putExtra("autologin", true);
        activity.startActivity(intent);
        RegActivateActivity.cancelAndFinish(activity);
    }

}
