/*
 * Click listener that closes the InviteContentSendActivity it was built with, by calling finish on
 * it and doing nothing else.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

public final class InviteContentCloseListener implements View.OnClickListener {
    private InviteContentSendActivity activity;

    public InviteContentCloseListener(InviteContentSendActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
    	activity.finish();
    }
}
