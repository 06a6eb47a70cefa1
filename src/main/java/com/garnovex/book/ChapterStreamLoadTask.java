/*
 * Does the same parsing as ChapterLoadTask3, but for a stream the caller has already opened.
 * readChapterContent fills chapterLines, and then the line and page counts are stored and state 11
 * is reported. Unlike that task, it does not set loadState to 10 first.
 */
package com.garnovex.book;

import java.io.InputStream;

/**
 * 对给定的Stream进行解析
 */
final class ChapterStreamLoadTask implements Runnable {

    private ChapterLoader loader;
    private InputStream stream;
    private ChapterReadListener listener;

    ChapterStreamLoadTask(ChapterLoader loader, InputStream stream, ChapterReadListener listener) {
        this.loader = loader;
        this.stream = stream;
        this.listener = listener;
    }

    @Override
    public final void run() {
        ChapterLoader.readChapterContent(loader, stream, listener);
        // State 7 or null chapterLines stops the task here without notifying the listener.
        if (loader.loadState == 7 || loader.chapterLines == null) {
            return;
        }
        loader.lineCount = (loader.chapterLines).size();
        loader.pageCount = (loader.pageLayout).countPages(loader.lineCount);

        if (listener != null) {
            loader.loadState = 11;
            listener.onChapterRead(11, loader.chapterItemId);
        }
        ChapterLoader.log.trace("totalPageSize: " + loader.pageCount + ", chapterItemId: " + loader.chapterItemId);
    }
}
