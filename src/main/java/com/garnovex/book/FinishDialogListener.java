/*
 * Finishes the PhoneRechargeActivity passed at construction when any dialog button is pressed,
 * whatever its which index.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.modifypurchase.PhoneRechargeActivity;

public final class FinishDialogListener implements DialogInterface.OnClickListener {

	private PhoneRechargeActivity activity;

	public FinishDialogListener(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
