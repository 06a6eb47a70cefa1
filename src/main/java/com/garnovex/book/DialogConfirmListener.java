/*
 * When clicked, starts the activity's free-obtain flow and then dismisses the dialog it was given.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class DialogConfirmListener implements View.OnClickListener {
	private NewReadContentActivity activity;
	private AdviceDialog dialog;

	public DialogConfirmListener(NewReadContentActivity activity, AdviceDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		NewReadContentActivity.openFreeObtain(activity);
		dialog.dismiss();
	}
}
