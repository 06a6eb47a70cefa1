/*
 * Records the search list's visible window on OnlineSearchResultActivity during scrolling and
 * starts logo downloads once scrolling stops.
 */
package com.garnovex.book;

import android.widget.AbsListView;

import com.garnovex.book.activity.OnlineSearchResultActivity;

public final class SearchScrollListener implements AbsListView.OnScrollListener {

    public SearchScrollListener(OnlineSearchResultActivity ac) {
        this.activity = ac;
    }

    private final OnlineSearchResultActivity activity;

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // These fields are rewritten on every scroll callback, so they hold the latest window. The
        // first visible position is stored twice, and totalItemCount is ignored.
        activity.lastPostion = firstVisibleItem;
        activity.firstVisibleNo = firstVisibleItem;
        activity.visibleItemCnt = visibleItemCount;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Logos load only once the list stops.
        if (scrollState == SCROLL_STATE_IDLE) {
            activity.downloadBookLogo();
        }
    }
}
