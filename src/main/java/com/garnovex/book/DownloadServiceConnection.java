/*
 * Keeps the service's engine reference in step with its binding: a connection stores the binder
 * wrapped by BkServiceStub.asInterface as the engine, and a disconnect sets the engine to null.
 */
package com.garnovex.book;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garnovex.book.service.DownloadService;

public final class DownloadServiceConnection implements ServiceConnection {
    private DownloadService service;

    public DownloadServiceConnection(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder ibinder) {
        DownloadService.setEngine(service, BkServiceStub.asInterface(ibinder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        DownloadService.setEngine(service, (IRemoteBookService) null);
    }
}
