/*
 * Starts a search from the key field. Trimmed non-empty text becomes the activity keyword and
 * triggers searchLocation, while blank text shows a short toast asking for a keyword.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.Toast;

import com.garnovex.book.activity.SearchResultActivity;

public final class SearchResultSearchClickListener implements View.OnClickListener {

	final SearchResultActivity activity;
	
	public SearchResultSearchClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String str = activity.key.getText().toString().trim();
		if (str != null && !str.equals("")) {
			activity.keyword = str;
			activity.searchLocation();
		} else {
			Toast.makeText(activity.context,
					R.string.perfer_input_keyword, Toast.LENGTH_SHORT).show();
		}
	}

}
