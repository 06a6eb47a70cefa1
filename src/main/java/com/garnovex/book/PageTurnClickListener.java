/*
 * Uses forward only to pick which activity helper runs, one that shows offers or one that cuts the
 * advice. The dialog is dismissed in both cases.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class PageTurnClickListener implements View.OnClickListener {
	private NewReadContentActivity activity;
	private boolean forward;
	private AdviceDialog dialog;

	public PageTurnClickListener(NewReadContentActivity activity, boolean forward, AdviceDialog dialog) {
		this.activity = activity;
		this.forward = forward;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (forward) {
			NewReadContentActivity.showYoumiOffers(activity);
		} else {
			NewReadContentActivity.cutYoumiAdvice(activity);
		}
		dialog.dismiss();
	}
}
