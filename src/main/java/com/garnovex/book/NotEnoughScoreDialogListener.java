/*
 * When clicked, clears the activity's advice dialog reference, then saves "false" under
 * "have_enough_score" through SdCardConfig.
 */
package com.garnovex.book;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class NotEnoughScoreDialogListener implements DialogInterface.OnClickListener {
	private NewReadContentActivity activity;

	public NotEnoughScoreDialogListener(NewReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		NewReadContentActivity.clearAdviceDialog(activity, (AlertDialog) null);
		SdCardConfig.saveOneConfig("have_enough_score", "false");
	}
}
