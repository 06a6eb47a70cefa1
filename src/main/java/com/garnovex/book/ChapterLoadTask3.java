/*
 * Runnable that loads one chapter by id. It sets loadState to 10, opens the chapter stream through
 * BookDbUtils, and lets readChapterContent parse it into chapterLines. Unless parsing ended in
 * state 7 or left no lines, it stores the line count and the page count from pageLayout and
 * reports state 11 to the listener.
 */
package com.garnovex.book;

import java.io.InputStream;

/**
 * 根据具体的章节，加载Stream 进行 拆分章节并解析内容
 */
final class ChapterLoadTask3 implements Runnable {

    private ChapterLoader loader;
    private String chapterId;
    private ChapterReadListener listener;

    ChapterLoadTask3(ChapterLoader loader, String chapterId, ChapterReadListener listener) {
        this.loader = loader;
        this.chapterId = chapterId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        loader.loadState = 10;
        InputStream stream = BookDbUtils.openFileStream(chapterId);
        ChapterLoader.readChapterContent(loader, stream, listener);
        // State 7 or null lines ends the task here, leaving lineCount and pageCount untouched and
        // sending no callback.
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
