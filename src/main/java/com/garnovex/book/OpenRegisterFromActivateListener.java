/*
 * Opens RegisterActivity from the activation screen, using the application context, and then
 * closes the activation screen through RegActivateActivity.cancelAndFinish.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.pay.RegActivateActivity;
import com.garnovex.book.pay.RegisterActivity;

public final class OpenRegisterFromActivateListener implements View.OnClickListener {
    private RegActivateActivity activity;

    public OpenRegisterFromActivateListener(RegActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity.getApplicationContext(), RegisterActivity.class));
        RegActivateActivity.cancelAndFinish(activity);
    }

}
