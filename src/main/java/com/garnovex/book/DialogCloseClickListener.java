package com.garnovex.book;

import android.view.View;

/**
 * Dismisses the reader's advice dialog from its close image.
 */
final class DialogCloseClickListener implements View.OnClickListener {
	
	private AdviceDialog dialog;
	
	DialogCloseClickListener(final AdviceDialog dialog) {
		
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		
		dialog.dismiss();
	}
}
