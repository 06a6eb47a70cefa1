/*
 * Handler that, on message 1, calls FreeObtainMainActivity.bindListeners for the activity it
 * holds; every other what value returns at once. FreeObtainRefresher is what sends message 1.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

import com.garnovex.book.freeobtainmoney.FreeObtainMainActivity;

public final class FreeObtainMainHandler extends Handler {
    private FreeObtainMainActivity activity;

    public FreeObtainMainHandler(FreeObtainMainActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
   
        case 1:
        	FreeObtainMainActivity.bindListeners(activity);
            return;
        default:
            return;
        }
    }
}
