/*
 * On each click, hides the menu bar and then toggles night mode through nightModelSwitch, in that
 * order.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.ReadContentActivity;

public final class NightModeClickListener implements View.OnClickListener {

	final ReadContentActivity activity;

	public NightModeClickListener(final ReadContentActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void onClick(final View button) {
        // switch night mode
        activity.hideMenuBar();
        activity.nightModelSwitch();
		
	}

}
