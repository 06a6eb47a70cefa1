/*
 * Tracks whole-book downloads reported by the engine, keyed by task id. Both handled actions first
 * map the task id back to a book id through IdNameRegistry, which BookDownloadTask2 fills when a
 * download starts, and then load the book record. download_progress_ntf either fails the book or,
 * throttled, saves the current and total sizes and forwards them to the session. mt_download ends
 * the task by removing the id mapping and marking the book failed (status 2) or done (status 3).
 * Failures and completion go to the session when one exists and the host callback flag is set,
 * otherwise as what 9 or 10 messages to the service's message handler.
 */
package com.garnovex.book;

import android.os.Bundle;
import android.os.Message;

import com.garnovex.book.service.DownloadService;

import java.util.Date;

public final class DownloadProgressCallback extends BkServiceCallbackStub {
    private DownloadService service;
    /**
     * Time in milliseconds of the last forwarded progress; starting at zero lets the first
     * progress report pass the one-second check.
     */
    private long lastProgressTime = 0l;

    public DownloadProgressCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(Bundle param) {
        if (null == param) {
            return;
        }

        String action = param.getString("__action");
        int errCode = param.getInt("errcode", 0);
        DownloadService.getLog().trace("action: " + action + ", errCode: "
                + errCode + ", param: " + param);

        // -111 is used when the bundle has no task id; processing goes on only if the registry
        // yields a non-empty name for it.
        int taskId = param.getInt("taskid", -111);
        int code = param.getInt("code");
        String bookId;
        BookItem item;
        // Actions other than these two are ignored.
        if (action.equalsIgnoreCase("download_progress_ntf")) {
            String uri = IdNameRegistry.getInstance().getName(taskId);
            bookId = uri;
            if (null == bookId || bookId.length() <= 0) {
                return;
            }
            item = LocalBookStore.getInstance(service.getBaseContext()).getBook(bookId);
            if (null == item) {
                return;
            }
            // A progress error ends tracking of the task; with the mapping removed, later notices
            // for this id return early.
            if (0 != errCode) {
                IdNameRegistry.getInstance().removeName(taskId);
                item.book_status = 2;
                LocalBookStore.getInstance(service.getBaseContext()).updateBook(item);
                if (null != DownloadService.getSession(service)
                        && DownloadHost.getIsCallback()) {

                    DownloadService.getSession(service).onTaskError(
                            taskId,
                            bookId, null);
                } else {
                    if (null != service.messageHandler) {
                        Message message = new Message();
                        message.what = 9;
                        message.obj = item.book_name;
                        service.messageHandler.sendMessage(message);
                    }
                }
            } else {
                int currentSize = param.getInt("current_size");
                int total = param.getInt("total_size");
                DownloadService.getLog().error("currentSize: " + currentSize + ", total: "
                        + total + ", DBSize: " + item.download_size);
                // Sizes below the stored download_size are ignored, so the record's progress never
                // moves backwards and nothing is saved or forwarded.
                if (currentSize < item.download_size) {

                } else {
                    // Without a session, or with the callback flag off, progress is neither saved
                    // nor forwarded.
                    if (null != DownloadService.getSession(service)
                            && DownloadHost.getIsCallback()) {
                        // For example, with lastProgressTime at 5000, a report at 5600 is dropped
                        // unless currentSize has reached total, while one at 6000 is saved,
                        // forwarded and becomes the new lastProgressTime.
                        long currentTime = new Date().getTime();
                        // Progress is reported at most once per second, and always at the end
                        if (currentSize >= total
                                || (currentTime - lastProgressTime) >= 1000l) {
                            item.book_status = 1;
                            item.download_size = currentSize;
                            item.file_size = total;
                            LocalBookStore.getInstance(service.getBaseContext()).updateBook(item);
                            DownloadService.getSession(service).onTaskProgress(
                                    taskId,
                                    bookId,
                                    currentSize,
                                    total);
                            lastProgressTime = currentTime;
                        }
                    }
                }
            }
        } else if (action.equalsIgnoreCase("mt_download")) {
            String uri = IdNameRegistry.getInstance().getName(taskId);
            bookId = uri;
            if (null == bookId || bookId.length() <= 0) {
                return;
            }
            item = LocalBookStore.getInstance(service.getBaseContext()).getBook(bookId);
            // A finished task whose book record is gone has its mapping removed and
            // DownloadService.deleteBookFile called for the book.
            if (null == item) {
                IdNameRegistry.getInstance().removeName(taskId);
                DownloadService.deleteBookFile(bookId);
                return;
            }
            if (0 != errCode) {
                IdNameRegistry.getInstance().removeName(taskId);
                // statusCode reads the same code key as code above; 403 also posts what 43 to the
                // result handler, logged as the user not being logged in.
                int statusCode = param.getInt("code");
                if (statusCode == 403) {
                    DownloadService.getLog().error("user isn't login");
                    if (null != DownloadService.getResultHandler(service)) {
                        Message message = new Message();
                        message.what = 43;
                        DownloadService.getResultHandler(service).sendMessage(message);
                    }
                }
                // For code 416, deleteBookFile runs and download_size is reset to 0, so the stored
                // size no longer refers to the removed download.
                if (416 == code) {
                    DownloadService.deleteBookFile(bookId);
                    item.download_size = 0;
                }
                item.book_status = 2;
                LocalBookStore.getInstance(service.getBaseContext()).updateBook(item);
                if (null != DownloadService.getSession(service)
                        && DownloadHost.getIsCallback()) {

                    DownloadService.getSession(service).onTaskError(
                            taskId,
                            bookId, null);
                } else {
                    if (null != service.messageHandler) {
                        Message message = new Message();
                        message.what = 9;
                        message.obj = item.book_name;
                        service.messageHandler.sendMessage(message);
                    }
                }
            } else {
                IdNameRegistry.getInstance().removeName(taskId);
                // On success, download_size is set to file_size so the record shows the whole
                // file, and then service.deleteBook is called.
                item.book_status = 3;
                item.updated_info = "";
                item.download_size = item.file_size;
                LocalBookStore.getInstance(service.getBaseContext()).updateBook(item);
                service.deleteBook(bookId);
                if (null != DownloadService.getSession(service)
                        && DownloadHost.getIsCallback()) {
                    DownloadService.getSession(service).onTaskCompleted(taskId, bookId);
                } else {
                    if (null != service.messageHandler) {
                        Message message = new Message();
                        message.what = 10;
                        message.obj = item.book_name;
                        service.messageHandler.sendMessage(message);
                    }
                }
            }
        }
    }
}
