/*
 * Leaves the search result screen when back is clicked, by finishing the activity and doing
 * nothing more.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.SearchResultActivity;

public final class SearchResultBackListener implements View.OnClickListener {

	final SearchResultActivity activity;
	
	public SearchResultBackListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
