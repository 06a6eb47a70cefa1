package com.garnovex.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnovex.book.service.DownloadService;

/**
 * Registered by DownloadService for MEDIA_EJECT and MEDIA_MOUNTED; an eject shows the sd-card
 * notice, a mount needs nothing.
 */
public final class MediaMountReceiver extends BroadcastReceiver {
    private DownloadService service;

    public MediaMountReceiver(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
            DownloadService.notifySdEjected(service);
        }
    }
}
