/*
 * Fetches the default book list into the choose-book dialog location. The service's finish
 * callback is registered with the engine first, and the value it returns is passed to fetchBooks.
 * This task only logs a negative return or an exception.
 */
package com.garnovex.book;

import com.garnovex.book.service.DownloadService;

public final class BookLogoFetchTask implements Runnable {

    private DownloadService service;

    public BookLogoFetchTask(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        String url = RequestUrls.defaultBookListUrl();
        String uri = StoragePaths.chooseBookDialogUri();
        try {
            int state = DownloadService.getEngine(service).submit(DownloadService.getFinishCallback(service));
            int ret = DownloadService.getEngine(service).fetchBooks(url, uri, false, false, state, null);
            if (ret < 0) {
                DownloadService.getLog().error("failed to get book logo failed");
            }
        } catch (Exception e) {
            DownloadService.getLog().error("Exception, ex: " + e.toString());
        }
    }
}
