/*
 * Closes the remove-books screen when the back button is clicked, by finishing the activity and
 * doing nothing more.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.RemoveBookActivity;

public final class RemoveBookBackListener implements View.OnClickListener {

	final RemoveBookActivity activity;
	
	public RemoveBookBackListener(RemoveBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
