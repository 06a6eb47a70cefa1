package com.garnovex.book;

import com.garnovex.book.activity.OnlineSearchResultActivity;

public final class SearchDataLoader implements Runnable {

    public SearchDataLoader(OnlineSearchResultActivity ac) {
        this.activity = ac;
    }

    private final OnlineSearchResultActivity activity;

    @Override
    public final void run() {
        // Goes through message 1 so initViewListener runs on the handler's thread.
        activity.mHandler.sendEmptyMessage(1);
    }
}
