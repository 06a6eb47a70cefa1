/*
 * Click handler that hides the reader menu before calling nightModeSwitch on the activity; it
 * checks no load state, so it acts at any point of loading.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ReadToolbarClickListener implements View.OnClickListener {
	private NewReadContentActivity activity;
	public ReadToolbarClickListener(NewReadContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		NewReadContentActivity.hideMenu(activity);
        NewReadContentActivity.nightModeSwitch(activity);
	}
}
