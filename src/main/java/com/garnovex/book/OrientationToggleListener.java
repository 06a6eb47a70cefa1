/*
 * Switches the reader between portrait and landscape. It saves the new screen mode in
 * ReadSettings, swaps the button icon, requests the orientation and then re-splits the pages.
 */
package com.garnovex.book;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.garnovex.book.activity.ReadContentActivity;

public final class OrientationToggleListener implements OnClickListener {
    final ReadContentActivity activity;

    final ImageView btnLandPort;

    public OrientationToggleListener(ReadContentActivity activity, ImageView imageView) {
        this.activity = activity;
        this.btnLandPort = imageView;
    }

    @Override
    public void onClick(View v) {
        activity.hideMenuBar();
        int screenMode = ReadSettings.getScreenMode(activity.context);
        // Only mode 0 is treated as portrait; any other stored value makes the click switch back
        // to portrait mode 0.
        if (screenMode == 0) {
            // 设置为横屏
            ReadSettings.setScreenMode(activity.context, 1);
            btnLandPort.setBackgroundResource(R.drawable.ic_menu_landscape);
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // 设置为竖屏
            ReadSettings.setScreenMode(activity.context, 0);
            btnLandPort.setBackgroundResource(R.drawable.ic_menu_portrait);
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity.ConfigeChangeSplitPage();
    }
}
