/*
 * Runnable that reads a chapter from an already open InputStream into the given ChapterPaginator
 * on a background thread. It then sets lineCount and pageCount and reports 9 on success or 7 on
 * failure. Unlike the other two loaders, it does not set status 8 first.
 */
package com.garnovex.book;

import java.io.InputStream;

final class ChapterStreamLoader implements Runnable {

    private ChapterPaginator pager;
    private InputStream stream;

    ChapterStreamLoader(ChapterPaginator callback, InputStream strIS) {
        this.pager = callback;
        this.stream = strIS;
    }

    @Override
    public final void run() {
        if (pager.readChapter(stream)) {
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
