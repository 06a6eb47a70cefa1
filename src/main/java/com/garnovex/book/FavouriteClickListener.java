/*
 * Toggles the book's favourite state from the detail screen: isFav 0 adds it and 1 removes it. Any
 * other value changes nothing but still sets isNeedRefreshFav.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class FavouriteClickListener implements android.view.View.OnClickListener {
	final OnlineBookDetailActivity activity;

	public FavouriteClickListener(OnlineBookDetailActivity inst) {
		activity = inst;
	}

	@Override
	public final void onClick(View view) {
		activity.isNeedRefreshFav = true;
		if (activity.onlineItem.isFav == 0) {
			activity.addMyFavouriteBookInfo(activity.onlineItem.bookId);
		} else if (activity.onlineItem.isFav == 1) {
			activity.removeMyFavouriteBookInfo(activity.onlineItem.bookId);
		}
	}
}
