/*
 * Imports a book whose files are already on disk. If the book's property file exists, its chapter
 * list is parsed and saved; then the book's temp file is deleted and the book gets status 4.
 * Completion goes to the session when one exists and the host callback flag is set; otherwise a
 * message with what 12 and the book name goes to the service's message handler.
 */
package com.garnovex.book;

import android.os.Message;

import com.garnovex.book.service.DownloadService;

import java.io.File;
import java.io.FileInputStream;

public final class BookImportTask implements Runnable {

    private DownloadService service;
    private String bookId;

    public BookImportTask(DownloadService service, String bookId) {
        this.service = service;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        String propertyFilePath = StoragePaths.propertyFilePath(bookId);

        // A missing or one-character path skips parsing, and a parse exception is only logged; in
        // both cases the import still finishes and the book is still marked.
        if (null != propertyFilePath
                && propertyFilePath.length() > 1
                && BookDbUtils.fileExists(propertyFilePath)) {
            File file = new File(propertyFilePath);
            try (FileInputStream fis = new FileInputStream(file)) {
                BookXmlParser.saveChapterList(service.getBaseContext(), fis, bookId);
            } catch (Exception e) {
                DownloadService.getLog().error("Exception, ex: " + e.toString());
            }
        }
        DownloadService.deleteBookTempFile(bookId);
        BookItem item = LocalBookStore.getInstance(service.getBaseContext()).getBook(bookId);
        item.book_status = 4;
        LocalBookStore.getInstance(service.getBaseContext()).updateBook(item);
        if (null != DownloadService.getSession(service) && DownloadHost.getIsCallback()) {
            DownloadService.getSession(service).onBookImported(bookId);
        } else {
            if (null != service.messageHandler) {
                Message message = new Message();
                message.what = 12;
                message.obj = item.book_name;
                service.messageHandler.sendMessage(message);
            }
        }
    }
}
