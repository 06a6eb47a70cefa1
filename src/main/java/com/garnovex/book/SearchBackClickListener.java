package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OnlineSearchResultActivity;

public final class SearchBackClickListener implements View.OnClickListener {

    public SearchBackClickListener(OnlineSearchResultActivity ac) {
        this.activity = ac;
    }

    private final OnlineSearchResultActivity activity;

    @Override
    public final void onClick(View view) {
        // Closes the search screen; onDestroy cancels the tasks still running.
        activity.finish();
    }
}
