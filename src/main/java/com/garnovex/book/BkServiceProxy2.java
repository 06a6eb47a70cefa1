/*
 * Wraps a BkService; handleCommand passes its bundle and flag unchanged to the service's
 * postMessage.
 */
package com.garnovex.book;

import android.os.Bundle;

import com.garnovex.book.service.BkService;

public class BkServiceProxy2 {
    final BkService service;

    public BkServiceProxy2(BkService service) {
        this.service = service;
    }

    public void handleCommand(Bundle data, int flag) {
        service.postMessage(data, flag);
    }
}
