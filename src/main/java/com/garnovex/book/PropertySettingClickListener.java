/*
 * Hides the reader's menu bar and opens the reading settings screen. Its result comes back to the
 * reader activity under REQUEST_SETTING_CODE.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.garnovex.book.activity.PropertySettingActivity;
import com.garnovex.book.activity.ReadContentActivity;

public final class PropertySettingClickListener implements OnClickListener {
    final ReadContentActivity activity;

    public PropertySettingClickListener(ReadContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideMenuBar();
        Intent intent = new Intent(activity.context, PropertySettingActivity.class);
        activity.startActivityForResult(intent, activity.REQUEST_SETTING_CODE);
    }
}
