/*
 * Opens LoginActivity from the activation screen and then closes that screen through
 * cancelAndFinish. The intent is built from RegActivateActivity.getActivityContext rather than the
 * application context.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.pay.LoginActivity;
import com.garnovex.book.pay.RegActivateActivity;

public final class OpenLoginListener implements View.OnClickListener {
    private RegActivateActivity activity;

    public OpenLoginListener(RegActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(RegActivateActivity.getActivityContext(activity), LoginActivity.class));
        RegActivateActivity.cancelAndFinish(activity);
    }

}
