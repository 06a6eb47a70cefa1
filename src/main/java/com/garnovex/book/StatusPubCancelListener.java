package com.garnovex.book;

import android.view.View;

import com.garnovex.book.renrenweibo.source.StatusPubActivity;

/**
 * Cancel button of the status screen: closes it without posting.
 */
public final class StatusPubCancelListener implements View.OnClickListener {
    private StatusPubActivity activity;

    public StatusPubCancelListener(StatusPubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
