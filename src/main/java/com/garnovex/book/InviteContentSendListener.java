/*
 * Click listener that calls InviteContentSendActivity.shareContent for its activity, leaving the
 * activity open afterwards.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

public final class InviteContentSendListener implements View.OnClickListener {
    private InviteContentSendActivity activity;

    public InviteContentSendListener(InviteContentSendActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
    	InviteContentSendActivity.shareContent(activity);
    }
}
