/*
 * On a click on the discuss button, closes the menu bar and then opens the discussion for the
 * current book through the activity.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.ReadContentActivity;

public final class ReadContentDiscussListener implements View.OnClickListener {

	final ReadContentActivity activity;
	
	public ReadContentDiscussListener(ReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		
		activity.hideMenuBar();
		activity.discussForBook();
	}

}
