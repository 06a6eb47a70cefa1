package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookPurchaseActivity;

/**
 * 解析已购买商品，从购买列表中去除
 */
public final class GoodsBoughtParseTask implements Runnable {
    /**
     * Runs off the UI thread; the list and price are redrawn through the handler.
     */
    final OnlineBookPurchaseActivity activity;
    final String xml;

    public GoodsBoughtParseTask(final OnlineBookPurchaseActivity activity, final String xml) {
        this.activity = activity;
        this.xml = xml;
    }

    @Override
    public void run() {
        activity.goodsHaveBoughtSet.addAll(GoodsInfo.parseBoughtIds(xml, new StringBuffer()));
        if (activity.cleanBoughtItemWhichHasBought()) {
            // Nothing left to buy: message 9 (GOODS_HAD_BOUGHT) switches the confirm button off.
            if (activity.boughtItemList.isEmpty()) {
                activity.mHandler.sendEmptyMessage(9);
            }
            activity.mHandler.sendEmptyMessage(8);
            activity.mHandler.sendEmptyMessage(6);
        }
    }
}
