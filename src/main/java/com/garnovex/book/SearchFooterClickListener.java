package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OnlineSearchResultActivity;

public final class SearchFooterClickListener implements View.OnClickListener {

    public SearchFooterClickListener(OnlineSearchResultActivity ac) {
        this.activity = ac;
    }

    private final OnlineSearchResultActivity activity;

    @Override
    public final void onClick(View view) {
        // Message 3 shows the footer progress; the next page starts at the item offset.
        activity.mHandler.sendEmptyMessage(3);
        activity.getButtonSearchBook(activity.keyWordSearch, "", "",
                activity.currentPageIndex * activity.ITEM_CNT_OF_PAGE);
    }
}
