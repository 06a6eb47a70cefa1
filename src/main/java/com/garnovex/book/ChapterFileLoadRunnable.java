/*
 * Parses a chapter directory file into the book's stored chapter list, picks a starting chapter,
 * marks the directory as loaded and opens the chapter. When parsing reports failure or anything
 * throws, it posts message 7 and resets loadDirState to 0.
 */
package com.garnovex.book;

import com.garnovex.book.activity.ReadContentActivity;

import java.io.File;
import java.io.FileInputStream;

public final class ChapterFileLoadRunnable implements Runnable {
    final ReadContentActivity activity;
    final String dirFilePath;
    final boolean isNeedRemove;

    public ChapterFileLoadRunnable(final ReadContentActivity activity, String dirFilePath, boolean isNeedRemove) {
        this.activity = activity;
        this.dirFilePath = dirFilePath;
        this.isNeedRemove = isNeedRemove;
    }

    @Override
    public void run() {
        try {
            File file = new File(this.dirFilePath);
            FileInputStream fis = new FileInputStream(file);
            boolean loadResult;
            try {
                loadResult = BookXmlParser.saveChapterList(activity.context, fis, activity.bookId);
            } finally {
                // Closes the stream whether or not parsing throws.
                fis.close();
            }
            if (loadResult) {
                // Waits 500 ms after the list is saved before querying it back.
                Thread.sleep(500);
                // 尚无阅读位置时，定位到第一章
                if (activity.nCurrentChapterItemId <= 0) {
                    // 取得第一章的id
                    BookChapterItem item = BookChapterItem.queryFirstChapter(activity.context.getContentResolver(), activity.bookId);
                    if (item != null) {
                        activity.nCurrentChapterItemId = item.chapterId;
                    } else {
                        // When the stored list yields no first chapter, chapter id 1 is used
                        // instead.
                        activity.nCurrentChapterItemId = 1;
                    }
                }

                // State 2 is set before loadNewChapter runs, which lets the directory button open
                // the directory.
                ReadContentActivity.loadDirState = 2;
                activity.loadNewChapter();

                // 开始查询该courseId是否已经被购买
                if (!AuthHelper.isAccountEmpty(activity.context)) {
                    activity.checkGoodsBought();
                }
            } else {
                activity.mHander.sendEmptyMessage(7);
                ReadContentActivity.loadDirState = 0;
            }

            // 处理完后，删除该目录文件
            if (isNeedRemove) {
                // The file is removed after both a successful and a failed parse, but not when an
                // exception is thrown, because that jumps straight to the catch.
                BookDbUtils.deleteFileOrDir(dirFilePath);
            }
        } catch (Exception ex) {
            ReadContentActivity.log.error("Exception, ex: " + ex.toString());
            activity.mHander.sendEmptyMessage(7);
            ReadContentActivity.loadDirState = 0;
        }
    }
}
