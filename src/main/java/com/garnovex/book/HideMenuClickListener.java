/*
 * Ignores the clicked view and calls hideMenuBar on the ReadContentActivity it was built with, on
 * every click.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.ReadContentActivity;

public final class HideMenuClickListener implements View.OnClickListener {

	final ReadContentActivity activity;

	public HideMenuClickListener(final ReadContentActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onClick(final View list) {
		activity.hideMenuBar();
	}

}
