/*
 * Calls the ReadContentActivity's hideMenuBar on each click; the view argument is never read.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.ReadContentActivity;

public final class HideMenuOverlayClickListener implements View.OnClickListener {

	final ReadContentActivity activity;

	public HideMenuOverlayClickListener(final ReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View noUsed) {
		activity.hideMenuBar();
	}

}
