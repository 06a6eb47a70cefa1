/*
 * Forwards every broadcast it receives, whatever the context and intent, to
 * DownloadService.notifySdEjected for the service it was created with.
 */
package com.garnovex.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnovex.book.service.DownloadService;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    private DownloadService service;

    public NetworkChangeReceiver(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadService.notifySdEjected(service);
    }
}
