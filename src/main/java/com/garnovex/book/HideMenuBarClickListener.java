/*
 * Hides the ReadContentActivity menu bar through hideMenuBar on every click, whatever view was
 * clicked.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.ReadContentActivity;

public final class HideMenuBarClickListener implements View.OnClickListener {

	final ReadContentActivity activity;

	public HideMenuBarClickListener(final ReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View arg0) {
		activity.hideMenuBar();
	}

}
