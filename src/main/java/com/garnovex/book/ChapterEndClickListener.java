/*
 * A click on the chapter-end control first hides the reading menu, then opens the discussion
 * screen, both through static helpers of NewReadContentActivity.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ChapterEndClickListener implements View.OnClickListener {
	private NewReadContentActivity activity;

	public ChapterEndClickListener(NewReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		NewReadContentActivity.hideMenu(activity);
		NewReadContentActivity.openDiscuss(activity);
	}
}
