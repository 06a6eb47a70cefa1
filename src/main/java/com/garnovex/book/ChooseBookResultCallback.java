/*
 * Reacts when the choose-book list download finishes. On success it parses the downloaded file
 * into online books, turns each book with an id into JSON and joins them into one
 * semicolon-separated string. While walking the list, it starts a cover download for each book
 * that has a cover url but no local logo file yet. A non-empty result opens the choose-book dialog
 * activity with the string in the GETBOOKCHOOSE extra. Errors are only logged.
 */
package com.garnovex.book;

import android.content.Intent;
import android.os.Bundle;

import com.garnovex.book.freeobtainmoney.ChooseBookDialogActivity;
import com.garnovex.book.service.DownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public final class ChooseBookResultCallback extends BkServiceCallbackStub {
    private DownloadService service;

    public ChooseBookResultCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(Bundle param) {
        try {
            if (null == param) {
                return;
            }
            String action = param.getString("__action");
            int errCode = param.getInt("errcode", 0);
            DownloadService.getLog().trace("action: " + action + ", errCode: "
                    + errCode + ", param: " + param);
            if (0 != errCode) {
                DownloadService.getLog().error("get choose book failed!");
            } else {
                DownloadService.getLog().info("get chooose book ok!");
                String filePath = StoragePaths.chooseBookDialogPath();
                File file = new File(filePath);

                if (file.exists()) {
                    // The stream is closed in the finally block whether or not parsing throws.
                    FileInputStream fis = new FileInputStream(file);
                    List<OnlineBookItem> bookList;
                    try {
                        bookList = OnlineBook.parseBookList(fis, new StringBuffer());
                    } finally {
                        FileUtils.close(fis, null);
                    }
                    if (null != bookList && bookList.size() > 0) {
                        String resultStr = "";
                        for (OnlineBookItem temp : bookList) {
                            // Each element is cast to OnlineBook; entries that are null or have no
                            // book id are skipped and add nothing to the result.
                            OnlineBook onlineBook = (OnlineBook) temp;
                            if (null == onlineBook || null == onlineBook.bookId) {
                                continue;
                            }
                            String bookStr = OnlineBook.toJson(onlineBook);
                            // Each kept book adds its JSON plus a semicolon, so two books give
                            // json1;json2; with a trailing separator.
                            resultStr = resultStr + bookStr + ";";
                            if (null != onlineBook.bookCover
                                    && onlineBook.bookCover.length() > 0
                                    && !BookDbUtils.fileExists(StoragePaths.onlineLogoPath(onlineBook.bookId))) {
                                service.downloadCover(onlineBook.bookId, true);
                            }
                        }
                        if (null != resultStr && resultStr.length() > 0) {
                            Intent it = new Intent();
                            it.setClass(service.getBaseContext(), ChooseBookDialogActivity.class);
                            it.putExtra("GETBOOKCHOOSE", resultStr);
                            // NEW_TASK is needed because the activity is started from a service
                            // context rather than from an activity.
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            service.startActivity(it);
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            DownloadService.getLog().error(e.toString());
        }
    }
}
