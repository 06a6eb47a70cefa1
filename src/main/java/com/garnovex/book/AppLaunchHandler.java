package com.garnovex.book;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.garnovex.book.activity.LocationBookLibActivity;

/**
 * Message 3, sent by App.finishInit when start-up is done, opens the shelf and closes App.
 */
public final class AppLaunchHandler extends Handler {
    final App activity;

    public AppLaunchHandler(App activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 3) {
            Intent intent = new Intent();
            intent.setClass(activity, LocationBookLibActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
