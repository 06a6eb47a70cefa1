/*
 * Receives chapter read results for a PageController. Any state other than 11 is passed to the
 * owner's listener, and state 11 for the chapter in chapters[1] makes the owner's handler send
 * message 0. Both branches do nothing when the owner has no listener.
 */
package com.garnovex.book;

/**
 * 章节读取结果的监听器
 */
public class ChapterReadListener {

    final PageController owner;

    ChapterReadListener(PageController owner) {
        this.owner = owner;
    }

    public void onChapterRead(int readChapterState, int chapterItemId) {
        if ((owner.listener != null) && (readChapterState != 11)) {
            (owner.listener).handleChapterStatus(readChapterState, chapterItemId);
            PageController.LOG.trace("readChapter Failed: chapterItemId: " + chapterItemId
                + ", readChapterState: " + readChapterState);
        }

        // 当前章节读取完成时通知刷新
        if (owner.listener != null && chapterItemId == owner.chapters[1].getChapterItemId() && readChapterState == 11) {
            owner.handler.sendEmptyMessage(0);
            PageController.LOG.trace("readChapter finish, chapterItemId: " + chapterItemId);
        }
    }
}
