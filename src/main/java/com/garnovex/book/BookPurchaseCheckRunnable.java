/*
 * Builds a comma-separated list of goods ids for the open book and asks the server, through
 * m_SH.requestGoodsBought, whether they have been bought. The charge state comes from the book's
 * free flag, goods id and charge type. It decides whether the list holds the book's own goods id,
 * its unbought chapter ids, or both.
 */
package com.garnovex.book;

import com.garnovex.book.activity.ReadContentActivity;

import java.util.ArrayList;
import java.util.Set;

/** 向服务器查询该课程是否被购买 */
public final class BookPurchaseCheckRunnable implements Runnable {
    final ReadContentActivity activity;

    public BookPurchaseCheckRunnable(ReadContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new BookItemHelper(activity.context);
        // Inverts the flag: free_item 0 gives free 1, and any other value gives 0.
        int free = activity.bookItem.free_item == 0 ? 1 : 0;
        int type = activity.bookItem.charge_type;
        activity.chargeState = BookItemHelper.getStatus(free, activity.bookItem.goods_id, type);
        String query = "";
        // Goods already recorded locally as bought for this book; chapter ids found in this set
        // are left out of the query.
        Set<String> hasBoughtGoods = PurchaseRecord.getGoodsIdsByBookId(activity.context.getContentResolver(), activity.bookId);
        switch (activity.chargeState) {
        case 1:
            query = activity.bookItem.goods_id;
            break;
        // State 2 has no break, so after adding the book's goods id it falls through into state 3
        // and appends chapter ids too; e.g. book G with chapters c1 and c2, where c1 is bought,
        // gives "G,c2".
        case 2: {
            query = activity.bookItem.goods_id + ",";
        }
        case 3:
            ArrayList<String> idList = BookChapterItem.queryGoodsIdList(
                    activity.getContentResolver(), activity.bookId);
            for (String each : idList) {
                if (!hasBoughtGoods.contains(each)) {
                    query += (each + ",");
                }
            }
            break;
        }
        // Drops the single trailing comma left by the chapter loop.
        if (query.endsWith(",")) {
            query = query.substring(0, query.length() - 1);
        }
        hasBoughtGoods.clear();
        // Any other charge state leaves the query empty, so no request is sent.
        if (query != null && query.length() > 1) {
            if (activity.m_SH.requestGoodsBought(query) < 0) {
                ReadContentActivity.log.error("start check book bought information failed.");
            }
        }
    }
}
