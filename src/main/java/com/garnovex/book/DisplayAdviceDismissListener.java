/*
 * When clicked, saves "false" under "isdisplay_advice_readbook". The activity argument is ignored.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class DisplayAdviceDismissListener implements DialogInterface.OnClickListener {
	public DisplayAdviceDismissListener(NewReadContentActivity activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SdCardConfig.saveOneConfig("isdisplay_advice_readbook", "false");
	}
}
