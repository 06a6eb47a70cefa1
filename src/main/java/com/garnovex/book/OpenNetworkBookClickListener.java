/*
 * Click handler that opens the network book phone screen from the local library. The intent class
 * is set with the application context, and the screen is started from the activity without a
 * request code.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.activity.NetworkBookPhoneActivity;

public final class OpenNetworkBookClickListener implements View.OnClickListener {

    public OpenNetworkBookClickListener(LocationBookLibActivity ac) {
        this.activity = ac;
    }

    private final LocationBookLibActivity activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), NetworkBookPhoneActivity.class);
        activity.startActivity(intent);
    }
}
