/*
 * Runnable that stops its BkService when run, adding a trace log only if no callbacks are
 * registered.
 */
package com.garnovex.book;

import com.garnovex.book.service.BkService;

public final class ServiceStopper implements Runnable {
    private BkService service;

    public ServiceStopper(BkService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (!service.hasCallbacks()) {
            BkService.getLogger().trace("No callback register to service. quit.");
            service.stopSelf();
        } else {
            service.stopSelf();
        }
    }
}
