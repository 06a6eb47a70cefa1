/*
 * Click listener that, when the activity has a book item, starts the purchase activity with the
 * current chapter item id as a string, the book item and the activity's request-buy value.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ShareClickListener implements View.OnClickListener {
	private NewReadContentActivity activity;

	public ShareClickListener(NewReadContentActivity a) {
		activity = a;
	}
	
	public final void onClick(View v) {
		if (NewReadContentActivity.getBookItem(activity) != null) {
			OnlineBookUtil.startPurchaseActivity(
				 String.valueOf(NewReadContentActivity.getChapterItemId(activity)),
				 activity, 
				 NewReadContentActivity.getBookItem(activity), 
				 NewReadContentActivity.getRequestBuy(activity));
		}
	}
}
