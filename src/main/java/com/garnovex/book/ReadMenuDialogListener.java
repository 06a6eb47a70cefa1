/*
 * When clicked, calls the activity's static helper that shows offers.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ReadMenuDialogListener implements DialogInterface.OnClickListener {
	private NewReadContentActivity activity;

	public ReadMenuDialogListener(NewReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		NewReadContentActivity.showYoumiOffers(activity);
	}
}
