/*
 * Receives the delayed messages posted by NotificationHelper and cancels the notification whose id
 * travels in the message's what field.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

final class NotificationHandler extends Handler {

    private NotificationHelper owner;

    NotificationHandler(NotificationHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        owner.cancelNotification(msg.what);
    }
}
