/*
 * Tracks which rows of the fold-month book list are on screen and asks the activity to download
 * cover images only once scrolling stops. onScroll keeps firstVisibleNo and visibleItemCnt current
 * on the activity. The idle state calls downloadBookLogo, so at that point those two fields hold
 * the last visible window.
 */
package com.garnovex.book;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.garnovex.book.activity.OnlineBookFoldMonthActivity;

/** list的封面的滑动监听器 */
public final class BookLogoScrollListener implements OnScrollListener {
    final OnlineBookFoldMonthActivity activity;

    public BookLogoScrollListener(final OnlineBookFoldMonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.firstVisibleNo = firstVisibleItem;
        activity.visibleItemCnt = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE: // 停止
            activity.downloadBookLogo();
            break;
        // Touch scrolling and flinging do nothing, so no cover download starts while the list is
        // moving.
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            break;
        case OnScrollListener.SCROLL_STATE_FLING: // 惯性滚动
            break;
        }
    }
}
