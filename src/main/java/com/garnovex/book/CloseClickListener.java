/*
 * Closes the MoreConsumeRankActivity it was built with by calling finish() on it whenever the
 * listened view is clicked.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.charge.MoreConsumeRankActivity;

public final class CloseClickListener implements View.OnClickListener {
    private MoreConsumeRankActivity activity;

    public CloseClickListener(MoreConsumeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
