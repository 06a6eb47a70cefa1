package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

import com.garnovex.book.loginclient.BasicActivity;

/**
 * Message 0, sent 2 s after showAd, loads the ad unless the activity went to the background.
 */
public final class AdDelayHandler extends Handler {
    final BasicActivity activity;

    public AdDelayHandler(BasicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0 && !activity.isPaused() && activity.m_adMgr != null) {
            activity.m_adMgr.loadAd();
        }
    }
}
