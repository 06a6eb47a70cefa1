/*
 * Opens the chapter directory screen for an online book once its directory has loaded, passing the
 * book id and the current chapter index. The result comes back under REQUEST_CHAPTER_CODE.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.garnovex.book.activity.ChapterDirectoryActivity;
import com.garnovex.book.activity.ReadContentActivity;

public final class ChapterDirectoryClickListener implements OnClickListener {
    final ReadContentActivity activity;

    public ChapterDirectoryClickListener(ReadContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Imported books are ignored here, and any loadDirState other than 2 means the chapter
        // list is not ready yet, so the click does nothing.
        if (activity.bImportBook || ReadContentActivity.loadDirState != 2) {
            return;
        }
        activity.hideMenuBar();
        // Keeps the lines of the page currently on screen before the reader leaves for the
        // directory.
        activity.currentViewContent = activity.readBookFactory.getCurrentPageLines();

        Intent intent = new Intent();
        intent.putExtra("book_id", activity.bookItem.book_id);
        // 获取当前章节
        intent.putExtra("chaper_id", activity.readBookFactory.getCurrentChapterIndex());
        intent.setClass(activity.context, ChapterDirectoryActivity.class);
        activity.startActivityForResult(intent, activity.REQUEST_CHAPTER_CODE);
    }
}
