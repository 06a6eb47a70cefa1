/*
 * When the dialog button is clicked, opens the upgrade page through the activity's charge helper,
 * with request code 106.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ChargeCancelListener implements DialogInterface.OnClickListener {
	private NewReadContentActivity activity;

	public ChargeCancelListener(NewReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		NewReadContentActivity.getChargeHelper(activity).openUpgradePage(activity, 106);
	}
}
