/*
 * Handler that turns message code 1 into a service callback broadcast, passing on the message's
 * Bundle and arg1.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

import com.garnovex.book.service.BkService;

public final class ServiceMessageHandler extends Handler
{
    private BkService service;

    public ServiceMessageHandler(BkService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg == null) return;
        // Throwables are caught and logged so a failing broadcast does not propagate out of
        // handleMessage. Other codes and messages without data are ignored.
        try {
            switch (msg.what) {
                case 1: {
                    if (msg.getData() != null) {
                        service.broadcastCallback(msg.getData(), msg.arg1);
                    }
                    break;
                }
            }
        }
        catch (Throwable e) {
            BkService.getLogger().error("Exception " + e.toString());
        }
    }
}
