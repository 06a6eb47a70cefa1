package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.pay.RegActivateActivity;
import com.garnovex.book.pay.RegisterActivity;

/**
 * Starts activation, then closes the register screen through cancelAndFinish. The clicked view is
 * ignored.
 */
public final class RegisterToActivateListener implements View.OnClickListener {
    private RegisterActivity activity;
    
    public RegisterToActivateListener(RegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
	    activity.startActivity(new Intent(activity.getApplicationContext(), RegActivateActivity.class));
	    RegisterActivity.cancelAndFinish(activity);
    }
}
