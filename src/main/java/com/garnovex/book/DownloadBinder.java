package com.garnovex.book;

import android.os.Binder;

import com.garnovex.book.service.DownloadService;

/**
 * Local binder of DownloadService; clients in this process get the service from it.
 */
public final class DownloadBinder extends Binder {
    private DownloadService service;

    public DownloadBinder(DownloadService service) {
        this.service = service;
    }

    public DownloadService getService() {
        return service;
    }
}
