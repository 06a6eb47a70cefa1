package com.garnovex.book;

import com.garnovex.book.service.DownloadService;

/**
 * Downloads one start picture into the start-picture folder; StartPictureDownloadCallback records
 * the outcome for its url.
 */
public final class FileDownloadTask implements Runnable {
    private DownloadService service;
    private String url;
    private String fileName;

    public FileDownloadTask(DownloadService service, String url, String fileName) {
        this.service = service;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        String uri = "file://" + StoragePaths.startFilePath(fileName);
        try {
            int state = DownloadService.getEngine(service).submit(DownloadService.getLogoCallback(service));
            int ret = DownloadService.getEngine(service).fetchBooks(url, uri, false, false, state, null);
            if (ret < 0) {
                DownloadService.getLog().error("Failed to download start picture, url: " + url);
            }
        } catch (Exception e) {
            DownloadService.getLog().error("Exception, ex: " + e.toString());
        }
    }
}
