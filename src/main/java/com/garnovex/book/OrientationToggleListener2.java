/*
 * Switches between the two stored screen modes, updates the icon and the requested orientation,
 * and then calls resetOffsetAndReload on the activity.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.ImageView;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class OrientationToggleListener2 implements View.OnClickListener {
	private NewReadContentActivity activity;
	private ImageView orientationIcon;

	public OrientationToggleListener2(NewReadContentActivity activity, ImageView view) {
		this.activity = activity;
		orientationIcon = view;
	}

	@Override
	public final void onClick(View v) {
		NewReadContentActivity.hideMenu(activity);
		// Mode 0 changes to mode 1, shows the portrait icon and requests orientation 0, which is
		// landscape in Android's ActivityInfo. The other branch does the reverse with orientation
		// 1, portrait.
		if (ReadSettings.getScreenMode(NewReadContentActivity.getActivityContext(activity)) == 0) {
			ReadSettings.setScreenMode(NewReadContentActivity.getActivityContext(activity), 1);
			orientationIcon.setBackgroundResource(R.drawable.btn_read_port);
			activity.setRequestedOrientation(0);
		} else {
			ReadSettings.setScreenMode(NewReadContentActivity.getActivityContext(activity), 0);
			orientationIcon.setBackgroundResource(R.drawable.btn_read_land);
			activity.setRequestedOrientation(1);
		}
		NewReadContentActivity.resetOffsetAndReload(activity);
	}
}
