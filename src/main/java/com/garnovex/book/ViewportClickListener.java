/*
 * Click listener that hides the reading activity's menu and then calls showAdviceIfNeeded, in that
 * order, on each click.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ViewportClickListener implements View.OnClickListener {
	private NewReadContentActivity activity;
	
	public ViewportClickListener(NewReadContentActivity a) {
		activity = a;
	}
	
	public final void onClick(View v) {
		NewReadContentActivity.hideMenu(activity);
		NewReadContentActivity.showAdviceIfNeeded(activity);
	}

}
