/*
 * Builds the logo URL for a set id and picks the online or local logo path as the target, then
 * registers the service's storage callback with its engine and starts the fetch with the returned
 * state, logging instead of throwing on any failure.
 */
package com.garnovex.book;

import com.garnovex.book.service.DownloadService;

/**
 * Downloads the logo of a book set (store lists call it for type 1 entries); MediaCallback
 * handles the result.
 */
public final class BookDownloadTask implements Runnable {
    private DownloadService service;
    private String setId;
    private boolean isOnline;

    public BookDownloadTask(DownloadService service, String setId, boolean isOnline) {
        this.service = service;
        this.setId = setId;
        this.isOnline = isOnline;
    }

    @Override
    public void run() {
        String url = RequestUrls.downloadSetLogoUrl(service.getBaseContext(), setId, true);
        String uri = isOnline ? StoragePaths.onlineLogoUri(setId) : StoragePaths.logoUri(setId);
        try {
            int state = DownloadService.getEngine(service).submit(DownloadService.getStorageCallback(service));
            int ret = DownloadService.getEngine(service).fetchBooks(url, uri, false, false, state, null);
            // Only a negative return from fetchBooks is treated as a failure here.
            if (ret < 0) {
                DownloadService.getLog().error("Failed to download book set logo, setId: " + setId);
            }
        } catch (Exception e) {
            DownloadService.getLog().error("Exception, ex: " + e.toString());
        }
    }
}
