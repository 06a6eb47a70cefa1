/*
 * Opens the purchase screen for a fold-month purchase and passes it the current book set as JSON,
 * the set's book list, where the purchase came from, and bought type 3. The purchase screen's
 * listener and handler treat type 3 as the fold-month path, which uses its own goods id and price.
 */
package com.garnovex.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.garnovex.book.activity.OnlineBookFoldMonthActivity;
import com.garnovex.book.activity.OnlineBookPurchaseActivity;

/** 卷包月购买 */
public final class BuyFoldMonthClickListener implements OnClickListener {
    final OnlineBookFoldMonthActivity activity;

    public BuyFoldMonthClickListener(final OnlineBookFoldMonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        String jsonStr = OnlineBookSet.toJson(activity.setItem);
        bundle.putString("jsonBookSetItem", jsonStr);

        String boghtList = OnlineBookUtil.buildItemListJson(activity.bookSetList);
        bundle.putInt("buy_info_from", activity.buyComefrom);
        bundle.putString("bought_item_list", boghtList);
        bundle.putInt("bought_type", 3);
        intent.putExtras(bundle);

        intent.setClass(activity.mContext, OnlineBookPurchaseActivity.class);
        // The outcome comes back to the activity's onActivityResult under request code 861026, so
        // the result check there must use the same code.
        activity.startActivityForResult(intent, 861026);
    }
}
