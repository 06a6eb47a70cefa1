/*
 * Posts notifications built from a RemoteViews layout and removes each one again after five
 * seconds. Each showNotification call first cancels the previous notification, then takes the next
 * id from a counter and posts a delayed message carrying that id. NotificationHandler receives
 * that message and calls cancelNotification. As a result at most one of these notifications shows
 * at a time, and only briefly.
 */
package com.garnovex.book;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

public final class NotificationHelper {

    private Context context;
    private NotificationManager notificationManager;
    /**
     * Bound to the Looper of the thread that creates this helper, so that thread must have one;
     * the delayed cancel also runs on it.
     */
    private Handler handler = new NotificationHandler(this);
    /**
     * Last id used: the first showNotification call cancels id 2 and posts id 3.
     */
    private int notificationId = 2;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void cancelAll() {
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    public final void cancelNotification(int id) {
        if (notificationManager != null)
            notificationManager.cancel(id);
    }

    public final void showNotification(String message, int notifyId, int iconResId) {
        // Removes the notification still showing before its own timer fires.
        cancelNotification(notificationId);
        notificationId++;
        final int id = notificationId;

        final Intent notificationIntent = new Intent();
        final Notification notification = new Notification();
        int icon = 0;
        if (icon != 0) {
            notification.icon = icon;
        }
        notification.tickerText = message;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);
        RemoteViews view = new RemoteViews(context.getPackageName(),
                R.layout.download_notify_item);
        view.setImageViewResource(R.id.notify_icon, R.drawable.icon);
        view.setTextViewText(R.id.TextView01, message);
        notification.contentView = view;
        notificationManager.notify(id, notification);

        // cancel the notification again after five seconds
        Message msg = handler.obtainMessage(notificationId);
        handler.sendMessageDelayed(msg, 5000);
    }
}
