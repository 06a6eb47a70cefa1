package com.garnovex.book;

import com.garnovex.book.service.DownloadService;

/**
 * Downloads one book cover into the online logo folder (store screens) or the shelf logo folder;
 * LogoCallback handles the result.
 */
public final class CoverDownloadTask implements Runnable {
    private DownloadService service;
    private String bookId;
    private boolean isOnline;

    public CoverDownloadTask(DownloadService service, String bookId, boolean isOnline) {
        this.service = service;
        this.bookId = bookId;
        this.isOnline = isOnline;
    }

    @Override
    public void run() {
        // One size serves both folders, since shelf logos are also copied from online ones.
        String url = RequestUrls.downloadLogoUrl(service.getBaseContext(), bookId, true);
        String uri = isOnline ? StoragePaths.onlineLogoUri(bookId) : StoragePaths.logoUri(bookId);
        try {
            int state = DownloadService.getEngine(service).submit(DownloadService.getMediaCallback(service));
            int ret = DownloadService.getEngine(service).fetchBooks(url, uri, false, false, state, null);
            if (ret < 0) {
                DownloadService.getLog().error("Failed to download book logo, bookId: " + bookId);
            }
        } catch (Exception e) {
            DownloadService.getLog().error("Exception, ex: " + e.toString());
        }
    }
}
