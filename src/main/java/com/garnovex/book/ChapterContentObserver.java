/*
 * When the observed chapter data changes, it sets the shared static loadDirState to 2, which lets
 * the directory button open the directory. It then posts message 16 so the toolbar's chapter info
 * is refreshed.
 */
package com.garnovex.book;

import android.database.ContentObserver;
import android.os.Handler;

import com.garnovex.book.activity.ReadContentActivity;

public final class ChapterContentObserver extends ContentObserver {
    final ReadContentActivity activity;

    public ChapterContentObserver(ReadContentActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        ReadContentActivity.loadDirState = 2;
        activity.mHander.sendEmptyMessage(16);
    }
}
