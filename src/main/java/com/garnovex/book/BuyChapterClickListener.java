/*
 * On click, starts the purchase screen for the open chapter, passing nCurrentChapterItemId as
 * text, the book item and REQUEST_CODE_BOUGHT_BOOK. It does nothing while bookItem is null.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.ReadContentActivity;

public final class BuyChapterClickListener implements View.OnClickListener {

	final ReadContentActivity activity;

	public BuyChapterClickListener(final ReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View button) {
        // Buy this chapter
        if (null != activity.bookItem) {
            OnlineBookUtil.startPurchaseActivity(String.valueOf(activity.nCurrentChapterItemId),
            		activity, activity.bookItem, activity.REQUEST_CODE_BOUGHT_BOOK);
        }
		
	}

}
