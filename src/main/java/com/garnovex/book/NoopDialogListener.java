/*
 * Dialog button listener that does nothing on click; the activity handed to its constructor is not
 * kept.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.modifypurchase.PhoneRechargeActivity;

public final class NoopDialogListener implements DialogInterface.OnClickListener{


	public NoopDialogListener(
			PhoneRechargeActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing, just dismiss it
	}

}
