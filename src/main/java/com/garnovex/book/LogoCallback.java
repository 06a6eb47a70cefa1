package com.garnovex.book;

import android.os.Bundle;

import com.garnovex.book.service.DownloadService;

/**
 * Handles the end of a book cover download (CoverDownloadTask): the cover cache takes the new
 * shelf logo and the service's logo listener, if any, is told.
 */
public final class LogoCallback extends BkServiceCallbackStub {
    private DownloadService service;

    public LogoCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(Bundle param) {
        if (null == param) {
            return;
        }
        int errCode = param.getInt("errcode", 0);
        // The uri ends with .../<bookId>.<extension>
        String uri = param.getString("uri");
        String bookId = uri.substring(uri.lastIndexOf("/") + 1, uri.lastIndexOf("."));
        DownloadService.getLog().trace("cover bookId: " + bookId + ", errCode: " + errCode);
        LogoDownloadCallback listener = DownloadService.downloadHandlerOf(service);
        if (0 != errCode) {
            DownloadService.getLog().error("download book logo failed!");
            if (null != listener) {
                listener.logoFailedCallback();
            }
        } else {
            // Only a shelf logo file is read; an online logo leaves the cache as it is.
            BookCoverCache.getInstance(service.getBaseContext()).cacheFromPath(bookId);
            if (null != listener) {
                listener.logoFinishCallback(bookId);
            }
        }
    }
}
