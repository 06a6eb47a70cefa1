/*
 * Click handler that calls showPageInfo and then toggleMenu, with no check of loadState or of the
 * menu's current visibility.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ToggleMenuClickListener implements View.OnClickListener {
	private NewReadContentActivity activity;
	public ToggleMenuClickListener(NewReadContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        NewReadContentActivity.showPageInfo(activity);
        NewReadContentActivity.toggleMenu(activity);
	}
}
