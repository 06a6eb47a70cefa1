package com.garnovex.book;

import android.os.Bundle;

import com.garnovex.book.service.DownloadService;

/**
 * Handles the end of a book-set logo download (BookDownloadTask): the service's logo listener, if
 * any, is told.
 */
public final class MediaCallback extends BkServiceCallbackStub {
    private DownloadService service;

    public MediaCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(Bundle param) {
        if (null == param) {
            return;
        }
        int errCode = param.getInt("errcode", 0);
        // The uri ends with .../<setId>.<extension>
        String uri = param.getString("uri");
        String setId = uri.substring(uri.lastIndexOf("/") + 1, uri.lastIndexOf("."));
        DownloadService.getLog().trace("set logo id: " + setId + ", errCode: " + errCode);
        LogoDownloadCallback listener = DownloadService.downloadHandlerOf(service);
        if (null == listener) {
            return;
        }
        if (0 != errCode) {
            listener.logoFailedCallback();
        } else {
            listener.logoFinishCallback(setId);
        }
    }
}
