/*
 * Downloads one file for a book, named by logoTag, using the chapter download url and chapter file
 * uri built from the book id and that tag. The service's completion callback is registered first,
 * and the fetch is made with both callback flags off. When the engine returns a negative value,
 * the book is marked is_update 3, a what-101 message with the book id goes to the progress handler
 * and the book's pending url list is dropped. Exceptions are only logged.
 */
package com.garnovex.book;

import android.os.Message;

import com.garnovex.book.service.DownloadService;

public final class LogoDownloadTask implements Runnable {

    private DownloadService service;
    private String logoTag;
    private String bookId;

    public LogoDownloadTask(DownloadService service, String bookId, String logoTag) {
        this.service = service;
        this.bookId = bookId;
        this.logoTag = logoTag;
    }

    @Override
    public void run() {
        try {
            int state = DownloadService.getEngine(service).submit(DownloadService.getCompletionCallback(service));
            String url = RequestUrls.downloadChapterUrl(service.getBaseContext(), bookId, logoTag);
            String fileUri = StoragePaths.chapterFileUri(bookId, logoTag);
            boolean netCallback = false;
            boolean wlanCallback = false;

            int ret = DownloadService.getEngine(service).fetchBooks(url, fileUri, netCallback,
                    wlanCallback, state, null);
            // 101 and is_update 3 are the same values BookChapterDownloadCallback sets when
            // chapters of a book have failed.
            if (ret < 0) {
                DownloadService.getLog().error("Failed to download logo task, bookId: " + bookId);
                BookItem updateItem = LocalBookStore.getInstance(service.getBaseContext()).getBook(bookId);
                updateItem.is_update = 3;
                LocalBookStore.getInstance(service.getBaseContext()).updateBook(updateItem);
                if (null != DownloadService.getProgressHandler(service)) {
                    Message message = new Message();
                    message.what = 101;
                    message.obj = bookId;
                    DownloadService.getProgressHandler(service).sendMessage(message);
                    // The pending list is removed only when a progress handler is set.
                    DownloadService.getPendingUrls(service).remove(bookId);
                }
            }
        } catch (Exception e) {
            DownloadService.getLog().error("Exception, ex: " + e.toString());
        }
    }
}
