/*
 * Opens RegisterActivity from the login screen, using the application context. It then closes the
 * login screen through LoginActivity.cancelAndFinish.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.pay.LoginActivity;
import com.garnovex.book.pay.RegisterActivity;

public final class OpenRegisterListener implements View.OnClickListener {
    private LoginActivity activity;

    public OpenRegisterListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity.getApplicationContext(), RegisterActivity.class));
        LoginActivity.cancelAndFinish(activity);
    }

}
