/*
 * Click handler that closes the network book activity it was built with by calling finish on it.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

public final class CloseActivityClickListener implements View.OnClickListener {

    public CloseActivityClickListener(NetworkBookPhoneActivity ac) {
        this.activity = ac;
    }

    private final NetworkBookPhoneActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
