package com.garnovex.book;

import android.view.View;

/**
 * Dismisses the invite count dialog from its close image.
 */
final class DialogCloseClickListener implements View.OnClickListener {
	
	private InviteCountDialog dialog;
	
	DialogCloseClickListener(final InviteCountDialog dialog) {
		
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		
		dialog.dismiss();
	}
}
