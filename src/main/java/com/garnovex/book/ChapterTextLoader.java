/*
 * Runnable that opens a chapter file by path on a background thread, wraps its text into the
 * paginator's rows, and reports the result through notifyStatus.
 */
package com.garnovex.book;

import java.io.InputStream;

final class ChapterTextLoader implements Runnable {

    private ChapterPaginator pager;
    /**
     * Holds the file path, not the file's contents.
     */
    private String text;

    ChapterTextLoader(ChapterPaginator callback, String filePath) {
        this.pager = callback;
        this.text = filePath;
    }

    @Override
    public final void run() {
        // Status 8 is set directly before the file is opened, without calling the callback.
        pager.status = 8;
        InputStream is = BookDbUtils.openFileStream(text);
        boolean read = pager.readChapter(is);
        // The stream is closed before any result is reported, whether reading succeeded or not.
        FileUtils.close(is, null);
        if (read) {
            if (pager.lines == null) {
                pager.notifyStatus(7);
            } else {
                pager.lineCount = pager.lines.size();
                pager.pageCount = pager.pageLayout.countPages(pager.lineCount);
                pager.notifyStatus(9);

                ChapterPaginator.logger.trace("totalPageSize: " + pager.pageCount
                        + ", chapterItemId: " + pager.chapterNo);
            }
        } else {
            pager.notifyStatus(7);
        }
    }
}
