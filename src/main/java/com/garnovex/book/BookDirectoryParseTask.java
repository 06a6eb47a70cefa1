package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookPurchaseActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 解析章节目录，将收费章节作为购买列表
 */
public final class BookDirectoryParseTask implements Runnable {
    /**
     * For a book bought chapter by chapter (charge status 3): every priced chapter of the
     * downloaded directory goes into the order, then the bought ones are checked for signed-in
     * users.
     */
    final OnlineBookPurchaseActivity activity;

    public BookDirectoryParseTask(final OnlineBookPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(StoragePaths.getBookDirectoryPath(activity.purchaseOnlineItem.bookId));
        } catch (FileNotFoundException e) {
            OnlineBookPurchaseActivity.log.error(e.toString());
        }
        StringBuffer goodsList = new StringBuffer();
        StringBuffer totalPrices = new StringBuffer();
        ArrayList items = BookItem2.parseBooksWithSubChapters(fis, goodsList, totalPrices);
        if (items == null) {
            // message 11: DEALWITH_DIRECTORY_ERROR
            activity.mHandler.sendEmptyMessage(11);
            return;
        }
        // goodsList is "id1,id2," with the trailing comma that getBuyOneBook strips.
        activity.boughtItemList = items;
        activity.goodsId = goodsList.toString();
        activity.goodsPrice = OnlineBookUtil.parseIntOrDefault(totalPrices.toString(), 0);
        // messages: 10 hides the progress bar, 8 shows the list, 6 the total, 3 the confirm button
        activity.mHandler.sendEmptyMessage(10);
        activity.mHandler.sendEmptyMessage(8);
        activity.mHandler.sendEmptyMessage(6);
        activity.mHandler.sendEmptyMessage(3);
        if (!activity.isTempUser) {
            activity.checkGoodsHaveBought(activity.goodsId);
        } else {
            activity.mHandler.sendEmptyMessage(12);
        }
    }
}
