/*
 * Click listener that finishes the FreeObtainMainActivity it was given, closing that screen; it
 * holds the activity only for that call.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.freeobtainmoney.FreeObtainMainActivity;

public final class FreeObtainCloseListener implements View.OnClickListener {
    private FreeObtainMainActivity activity;

    public FreeObtainCloseListener(FreeObtainMainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
    	activity.finish();
    }
}
