/*
 * A click handler that closes the discussion screen it was built with by calling finish on that
 * activity.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OtherDiscussActivity;

public final class DiscussCloseListener implements android.view.View.OnClickListener {
	final OtherDiscussActivity activity;
	public DiscussCloseListener(OtherDiscussActivity inst) {
		activity = inst;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
