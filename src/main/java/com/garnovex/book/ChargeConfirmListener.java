/*
 * When the dialog button is clicked, opens the recharge page through the activity's charge helper,
 * with request code 107.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ChargeConfirmListener implements DialogInterface.OnClickListener {
	private NewReadContentActivity activity;

	public ChargeConfirmListener(NewReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		NewReadContentActivity.getChargeHelper(activity).openRechargePage(activity, 107);
	}
}
