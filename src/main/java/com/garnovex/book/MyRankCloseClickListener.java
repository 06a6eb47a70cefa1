/*
 * Click listener that closes its MyConsumeRankActivity by calling finish() on it, whichever view
 * was clicked.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.charge.MyConsumeRankActivity;

public final class MyRankCloseClickListener implements View.OnClickListener {
    private MyConsumeRankActivity activity;

    public MyRankCloseClickListener(MyConsumeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
