/*
 * Unpacks a downloaded book zip on a worker thread and finishes the book record. If the book
 * record is missing, DownloadService.deleteBookFile is called and the task stops; if the zip is
 * missing, the book gets status 2. Otherwise the zip is unzipped, and the book counts as imported
 * only if a first chapter can then be queried. If it can, the temp file is removed, status becomes
 * 4 and the session or message handler is told; if not, the book's files are deleted. After either
 * unzip outcome, deleteBookFile runs, and a non-zero logo_default requests the logo if it is
 * missing.
 */
package com.garnovex.book;

import android.os.Message;

import com.garnovex.book.service.DownloadService;

public final class BookUnzipTask implements Runnable {

    private DownloadService service;
    private String bookId;

    public BookUnzipTask(DownloadService service, String bookId) {
        this.service = service;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        String zipBookFilePath = StoragePaths.zipBookPath(bookId);
        DownloadService.getLog().info("zipBookFilePath: " + zipBookFilePath);
        BookItem bookItem = LocalBookStore.getInstance(service.getBaseContext()).getBook(bookId);
        if (bookItem == null) {
            DownloadService.getLog().error("bookItem is null");
            DownloadService.deleteBookFile(bookId);
            return;
        }
        if (!BookDbUtils.fileExists(zipBookFilePath)) {
            bookItem.book_status = 2;
            LocalBookStore.getInstance(service.getBaseContext()).updateBook(bookItem);
        } else {
            // An unzip exception is only logged; the first-chapter query that follows decides
            // whether the book is kept.
            try {
                OnlineBookUtil.unzipBook(zipBookFilePath, bookId);
            } catch (Exception e) {
                e.printStackTrace();
                DownloadService.getLog().error("Exception, ex: " + e.toString());
            }
            // No first chapter means nothing usable was extracted, so the book's files are removed
            // instead of marking the book imported.
            BookChapterItem chapterItem =
                    BookChapterItem.queryFirstChapter(service.getContentResolver(), bookId);
            if (null == chapterItem) {
                service.deleteBookFiles(bookId);
            } else {
                DownloadService.deleteBookTempFile(bookId);
                bookItem.book_status = 4;
                LocalBookStore.getInstance(service.getBaseContext()).updateBook(bookItem);
                if (null != DownloadService.getSession(service)
                        && DownloadHost.getIsCallback()) {
                    DownloadService.getSession(service).onBookImported(bookId);
                } else {
                    if (null != service.messageHandler) {
                        Message message = new Message();
                        message.what = 12;
                        message.obj = bookItem.book_name;
                        service.messageHandler.sendMessage(message);
                    }
                }
            }
            DownloadService.deleteBookFile(bookId);
            if (0 != bookItem.logo_default) {
                service.downloadLogoIfMissing(bookId);
            }
        }
    }
}
