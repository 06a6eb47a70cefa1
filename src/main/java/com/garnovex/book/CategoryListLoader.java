package com.garnovex.book;

import com.garnovex.book.activity.OnlineCategoryDetailList;

public final class CategoryListLoader implements Runnable {

    public CategoryListLoader(OnlineCategoryDetailList ac) {
        this.activity = ac;
    }

    private final OnlineCategoryDetailList activity;

    @Override
    public final void run() {
        // Goes through message 2 so the listeners are set on the handler's thread, after onCreate
        // has found the views. The list itself comes from onServiceConnected.
        activity.mHandler.sendEmptyMessage(2);
    }
}
