/*
 * Opens RegActivateActivity from the login screen, then closes the login screen through
 * LoginActivity.cancelAndFinish. The new screen is started before the current one closes.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.pay.LoginActivity;
import com.garnovex.book.pay.RegActivateActivity;

public final class OpenActivateListener implements View.OnClickListener {
    private LoginActivity activity;

    public OpenActivateListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity.getApplicationContext(), RegActivateActivity.class));
        LoginActivity.cancelAndFinish(activity);
    }

}
