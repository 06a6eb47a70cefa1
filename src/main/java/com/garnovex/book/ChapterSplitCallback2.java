/*
 * Callback that receives the outcome of preparing an imported book as a success flag, a charset
 * and a page count.
 */
package com.garnovex.book;

/**
 * 拆分章节
 */
public interface ChapterSplitCallback2 {

    void splitChapterOfImportBook(boolean success, String charset, int maxPageNum);
}
