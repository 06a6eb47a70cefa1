/*
 * Finishes LogoutActivity when it receives a message whose what is 1. Every other message only
 * reaches the base Handler.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

import com.garnovex.book.pay.LogoutActivity;

public final class LogoutHandler extends Handler {
    private LogoutActivity activity;

    public LogoutHandler(LogoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.finish();
                break;
        }
    }

}
