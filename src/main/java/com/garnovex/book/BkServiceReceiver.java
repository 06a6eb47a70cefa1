/*
 * Broadcast receiver tied to one BkService; for every intent, whatever its content, it reloads
 * ServiceConfig for that service.
 */
package com.garnovex.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnovex.book.service.BkService;

public final class BkServiceReceiver extends BroadcastReceiver {
    private BkService service;

    public BkServiceReceiver(BkService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ServiceConfig.reload(service);
    }
}
