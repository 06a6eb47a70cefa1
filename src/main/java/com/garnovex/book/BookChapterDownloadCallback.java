/*
 * Handles the status of each chapter download reported by the remote engine, taking the book and
 * chapter ids from the reported uri. A failed chapter is recorded in the service's per-book file
 * map; a successful one is written into the book's combined file. Both paths then drop the chapter
 * from the service's pending list for that book. When that list is empty or absent, the callback
 * sets the book's update flag and failed-chapter text, saves the book, clears the book's file-map
 * entry and posts a message with the book id to the progress handler. The file map is service-wide
 * state, so failures for one book collect across many callbacks.
 */
package com.garnovex.book;

import android.os.Bundle;
import android.os.Message;

import com.garnovex.book.service.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class BookChapterDownloadCallback extends BkServiceCallbackStub {
    private DownloadService service;

    public BookChapterDownloadCallback(DownloadService service) {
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

        // The uri ends with .../<bookId>/<chapterId>.<extension>
        String uri = param.getString("uri");
        // The uri is split at its last two slashes; for example .../b12/c7.txt gives chapterName
        // c7.txt and bookUri .../b12, so bid is b12 and cid is c7, the text before the first dot.
        int index = uri.lastIndexOf("/");
        String chapterName = uri.substring(index + 1);
        String bookUri = uri.substring(0, index);
        int endIndex = bookUri.lastIndexOf("/");
        String bid = bookUri.substring(endIndex + 1);
        String cid = chapterName.substring(0, chapterName.indexOf("."));
        DownloadService.getLog().debug("bookId: " + bid + ", chapterId: " + cid);
        BookItem item =
                LocalBookStore.getInstance(service.getBaseContext()).getBook(bid);
        if (0 != errCode) {
            DownloadService.getLog().error(
                    "download book chapter failed!, bookId: " + bid + ", chapterId: " + cid);
            // The file map is created on the first failure for any book, and failed chapter ids
            // are kept in a set, so a chapter that fails twice is stored once.
            if (null == DownloadService.getFileMap(service)) {
                DownloadService.setFileMap(service, new HashMap<String, Set<String>>());
            }
            Set<String> fileSet = DownloadService.getFileMap(service).get(bid);
            if (null == fileSet) {
                fileSet = new HashSet<String>();
            }
            fileSet.add(cid);
            DownloadService.getFileMap(service).put(bid, fileSet);
        } else {
            DownloadService.getLog().info("download book chapter ok!, bookId: "
                    + bid + ", chapterId: " + cid);
            ByteFileReader bfReader = new ByteFileReader();
            String allBooksName = StoragePaths.allBooksPath(bid);
            // The combined file is opened before the chapter bytes are stored under the index name
            // built from bid and cid; the loose chapter file is deleted only when the service
            // reports the book as merged.
            bfReader.open(allBooksName, true, 0);
            String ifp = StoragePaths.mergeChapterIndexName(bid, cid);
            String chapterPath = StoragePaths.chapterFilePath(bid, cid);
            File chapterFile = new File(chapterPath);
            bfReader.put2(ifp, BookDbUtils.readFileBytes(chapterFile), 0);
            if (service.isBookMerged(bid)) {
                chapterFile.delete();
            }
            // A successful retry removes the chapter from this book's failure set, so a chapter
            // that failed earlier no longer counts as failed at the end.
            if (null != DownloadService.getFileMap(service)) {
                Set<String> fileSet = DownloadService.getFileMap(service).get(bid);
                if (null != fileSet && fileSet.size() > 0) {
                    if (fileSet.remove(cid)) {
                        DownloadService.getFileMap(service).put(bid, fileSet);
                    }
                }
            }
        }
        // Only the callback that leaves no pending chapters for this book runs the final step, and
        // a book with no pending entry at all also reaches it.
        ArrayList<String> list = DownloadService.getPendingUrls(service).get(bid);
        if (null != list) {
            list.remove(cid);
        }
        if (null == list || list.size() <= 0) {
            Message message = new Message();
            // With no map, no chapter has failed, so what is 100 and the update fields are reset;
            // a non-empty failure set gives 101, is_update 3 and the ids joined by commas, e.g.
            // {c3, c9} becomes c3,c9 in set order.
            if (null == DownloadService.getFileMap(service)) {
                message.what = 100;
                item.is_update = 0;
                item.updated_info = "";
            } else {
                Set<String> fileSet = DownloadService.getFileMap(service).get(bid);
                if (null != fileSet && fileSet.size() > 0) {
                    message.what = 101;
                    item.is_update = 3;
                    StringBuffer sb = new StringBuffer();
                    for (String chapterId : fileSet) {
                        sb.append(chapterId).append(",");
                    }
                    String tempStr = sb.toString();
                    // Drops the trailing comma left by the loop.
                    if (tempStr.endsWith(",")) {
                        tempStr = tempStr.substring(0, tempStr.length() - 1);
                    }
                    item.updated_info = tempStr;
                } else {
                    message.what = 100;
                    item.is_update = 0;
                    item.updated_info = "";
                }
                // Clearing this book's failures means a later round of chapter downloads starts
                // with an empty set.
                DownloadService.getFileMap(service).remove(bid);
            }
            LocalBookStore.getInstance(service.getBaseContext()).updateBook(item);
            // The book record is saved even when no progress handler is set; only the notification
            // depends on the handler.
            if (null != DownloadService.getProgressHandler(service)) {
                message.obj = bid;
                DownloadService.getProgressHandler(service).sendMessage(message);
            }
        }
    }
}
