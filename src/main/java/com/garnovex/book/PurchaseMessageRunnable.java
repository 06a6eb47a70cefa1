/*
 * Posts message 2 to the purchase screen's handler, so initTextViewListener runs on that handler's
 * thread rather than on the caller's thread.
 */
package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookPurchaseActivity;

/**
 * 通知界面初始化文本监听
 */
public final class PurchaseMessageRunnable implements Runnable {
    final OnlineBookPurchaseActivity activity;

    public PurchaseMessageRunnable(final OnlineBookPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mHandler.sendEmptyMessage(2);
    }
}
