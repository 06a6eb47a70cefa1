/*
 * Click listener that hides the reading activity's menu on any click of the view it is set on.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ContentClickListener implements View.OnClickListener {
	private NewReadContentActivity activity;

	public ContentClickListener(NewReadContentActivity a) {
		activity = a;
	}
	
	public final void onClick(View v) {
		NewReadContentActivity.hideMenu(activity);
	}
}
