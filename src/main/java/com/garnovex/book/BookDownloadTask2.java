/*
 * Starts a whole-book download on a worker thread by building the download url and zip target from
 * the book id and type, then asking the engine to fetch the book. A negative result or an
 * exception is reported as an error, through the session or as a message, and the book gets status
 * 2. Otherwise the session hears that the task started and the book gets status 1 with its
 * download time and type. The returned task id is then mapped to the book id.
 */
package com.garnovex.book;

import android.os.Message;

import com.garnovex.book.service.DownloadService;

public final class BookDownloadTask2 implements Runnable {
    private DownloadService service;
    private String bookId;
    private int downloadType;

    public BookDownloadTask2(DownloadService service, String bookId, int downloadType) {
        this.service = service;
        this.bookId = bookId;
        this.downloadType = downloadType;
    }

    @Override
    public void run() {
        // Starts negative, so an exception from either engine call leaves it below zero and takes
        // the failure path.
        int ret = -111;
        String url = RequestUrls.downloadBookUrl(service.getBaseContext(), bookId, downloadType);
        String zipBookUri = StoragePaths.zipBookUri(bookId);
        BookItem updateItem = LocalBookStore.getInstance(service.getBaseContext()).getBook(bookId);

        DownloadService.getLog().error("bookId = " + bookId);

        if (updateItem == null) {
            DownloadService.getLog().error("bookItem is null");
            return;
        }

        try {
            // The value returned by submit is passed to fetchBooks, so the progress callback must
            // be registered before the fetch.
            int state = DownloadService.getEngine(service).
                    submit(DownloadService.getProgressCallback(service));

            ret = DownloadService.getEngine(service).
                    fetchBooks(url, zipBookUri, true, true, state, null);
        } catch (Exception e) {
            DownloadService.getLog().error("Exception, ex: " + e.toString());
        }

        if (ret < 0) {
            DownloadService.getLog().error("Failed to download book task");
            // The session is used only when one exists and the host callback flag is set;
            // otherwise a message with what 9 and the book name goes to the service's message
            // handler, if there is one.
            if (null != DownloadService.getSession(service)
                    && DownloadHost.getIsCallback()) {
                DownloadService.getSession(service).onTaskError(
                        -111, bookId, null);
            } else {
                if (null != service.messageHandler) {
                    Message message = new Message();
                    message.what = 9;
                    message.obj = updateItem.book_name;
                    service.messageHandler.sendMessage(message);
                }
            }
            updateItem.book_status = 2;
            LocalBookStore.getInstance(service.getBaseContext()).updateBook(updateItem);
        } else {
            if (null != DownloadService.getSession(service)
                    && DownloadHost.getIsCallback()) {
                DownloadService.getSession(service).onTaskStarted(ret, bookId);
            }
            updateItem.book_status = 1;
            updateItem.download_time = String.valueOf(System.currentTimeMillis());
            updateItem.download_type = downloadType;
            LocalBookStore.getInstance(service.getBaseContext()).updateBook(updateItem);
            // DownloadProgressCallback looks up this task-id-to-book mapping to find the book for
            // each engine notice.
            IdNameRegistry.getInstance().putName(ret, bookId);
        }
    }
}
