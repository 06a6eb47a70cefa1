/*
 * Click handler that closes the discussion activity by calling finish on it.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.MyDiscussActivity;

public final class DiscussCloseClickListener implements View.OnClickListener {

    public DiscussCloseClickListener(MyDiscussActivity ac) {
        this.activity = ac;
    }

    private final MyDiscussActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
