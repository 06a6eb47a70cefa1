/*
 * Click listener that passes every click to MyConsumeRankActivity.startMoreRankActivity, using the
 * activity it was built with.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.charge.MyConsumeRankActivity;

public final class MyRankRefreshClickListener implements View.OnClickListener {
    private MyConsumeRankActivity activity;

    public MyRankRefreshClickListener(MyConsumeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
       MyConsumeRankActivity.startMoreRankActivity(this.activity);
    }
}
