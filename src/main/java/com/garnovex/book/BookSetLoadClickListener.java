/*
 * Loads the next page of books in the current book set, starting at nCurentIndex times
 * ITEM_CNT_OF_PAGE; e.g. index 2 with 20 items per page starts at offset 40. The listener itself
 * does not advance nCurentIndex.
 */
package com.garnovex.book;

import android.view.View;
import android.view.View.OnClickListener;

import com.garnovex.book.activity.OnlineBookFoldMonthActivity;

/** 分页加载 */
public final class BookSetLoadClickListener implements OnClickListener {
    final OnlineBookFoldMonthActivity activity;

    public BookSetLoadClickListener(final OnlineBookFoldMonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getBooklistOfEachBookset(activity.setItem.bookSetId, (activity.nCurentIndex * activity.ITEM_CNT_OF_PAGE));
    }
}
