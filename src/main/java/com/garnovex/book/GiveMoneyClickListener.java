package com.garnovex.book;

import android.view.View;
import android.view.View.OnClickListener;

import com.garnovex.book.activity.OnlineBookPurchaseActivity;

/** 充值按钮监听 */
public final class GiveMoneyClickListener implements OnClickListener {
    /**
     * Opens the recharge page; the balance is refreshed in onActivityResult.
     */
    final OnlineBookPurchaseActivity activity;

    public GiveMoneyClickListener(OnlineBookPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 102 is the purchase screen's REQUEST_RECHARGE_VALUE.
        activity.bookOnline.openRechargePage(activity, 102);
    }
}
