/*
 * Close button for the purchase screen. setResultValue runs before finish so that the result is
 * set while the activity can still deliver it to its caller.
 */
package com.garnovex.book;

import android.view.View;
import android.view.View.OnClickListener;

import com.garnovex.book.activity.OnlineBookPurchaseActivity;

/** 关闭按钮监听器 */
public final class PurchaseCloseListener implements OnClickListener {
    final OnlineBookPurchaseActivity activity;

    public PurchaseCloseListener(OnlineBookPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResultValue();
        activity.finish();
    }
}
