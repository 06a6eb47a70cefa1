/*
 * Runnable that, on a background thread, wraps a chapter already held in memory as bytes into the
 * given ChapterPaginator's rows. It writes the paginator's status, lineCount and pageCount fields
 * directly and reports the result through notifyStatus.
 */
package com.garnovex.book;

import java.io.ByteArrayInputStream;

final class ChapterBytesLoader implements Runnable {

    private ChapterPaginator pager;
    private byte[] bytes;

    ChapterBytesLoader(ChapterPaginator callback, byte[] bytes) {
        this.pager = callback;
        this.bytes = bytes;
    }

    @Override
    public final void run() {
        // Status 8 is set directly, before reading starts, without calling the callback.
        pager.status = 8;
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        if (pager.readChapter(is)) {
            if (pager.lines == null) {
                pager.notifyStatus(7);
            } else {
                pager.lineCount = pager.lines.size();
                pager.pageCount = pager.pageLayout.countPages(pager.lineCount);
                // 9 is reported only after lineCount and pageCount are set, so the callback sees
                // final counts; every failure reports 7.
                pager.notifyStatus(9);

                ChapterPaginator.logger.trace("totalPageSize: " + pager.pageCount
                        + ", chapterItemId: " + pager.chapterNo);
            }
        } else {
            pager.notifyStatus(7);
        }
    }
}
