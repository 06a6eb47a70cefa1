package com.garnovex.book;

import android.view.View;
import android.view.View.OnClickListener;

import com.garnovex.book.activity.OnlineBookPurchaseActivity;

/** 免费获取摩币按钮监听 */
public final class FreeObtainClickListener implements OnClickListener {
    final OnlineBookPurchaseActivity activity;

    public FreeObtainClickListener(OnlineBookPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.obtainFreeMobeeMoney();
    }
}
