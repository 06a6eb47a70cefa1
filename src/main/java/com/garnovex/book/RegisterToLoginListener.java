/*
 * Click handler for the register screen; the clicked view is ignored, and the intent is built from
 * the application context rather than the activity.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.pay.LoginActivity;
import com.garnovex.book.pay.RegisterActivity;

/**
 * Starts the login screen, then closes the register screen through cancelAndFinish.
 */
public final class RegisterToLoginListener implements View.OnClickListener {
    /**
     * Each click uses this reference both to start the intent and to close the screen.
     */
    private RegisterActivity activity;
    
    public RegisterToLoginListener(RegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
		activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
		RegisterActivity.cancelAndFinish(activity);
    }
}
