/*
 * Runnable that parses the book's chapter list from its stored property file. The parser also
 * fills the activity's free-chapter count buffer and a local buffer of chapter goods ids. If a
 * store product is bought, no goods ids exist, or AuthHelper reports an empty account, the loader
 * groups the chapters at once and posts message 8. Otherwise it calls checkGoodsHaveBought with
 * the joined ids.
 */
package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookDetailActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;

public final class ChapterListLoader implements Runnable {
   final OnlineBookDetailActivity activity;

   public ChapterListLoader(OnlineBookDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      // A fresh buffer on each run, so counts from an earlier load don't carry over.
      activity.freeTotalChapterSB = new StringBuffer();
      StringBuffer goodsList = new StringBuffer();
      String fileName = StoragePaths.onlinePropertyPath(
              activity.onlineItem.bookId);
      File tmpFile = new File(fileName);
      FileInputStream fis = null;
      try {
         fis = new FileInputStream(tmpFile);
      } catch (FileNotFoundException e) {
         OnlineBookDetailActivity.log.error(e.toString());
      }
      try {
         // Collections.synchronizedList makes single list calls synchronized for the threads that
         // later read allChapterItemList.
         activity.allChapterItemList =
                 Collections.synchronizedList(BookItem2.parseBooks(fis,
                         activity.freeTotalChapterSB, goodsList));
      } finally {
         if (fis != null) {
            try {
               fis.close();
            } catch (IOException e) {
               OnlineBookDetailActivity.log.error(e.toString());
            }
         }
      }
      if (activity.iTuneProductBought) {
         activity.splitChapter2TwoLevel();
         activity.mHandler.sendEmptyMessage(8);
      } else {
         StringBuffer totalGoodsIds = new StringBuffer();
         if (activity.goodsId != null && activity.goodsId.length() > 0) {
            // The book's goods id comes first, followed by a comma; with no chapter goods this
            // leaves "g1," and the trailing comma is cut below.
            totalGoodsIds.append(activity.goodsId + ",");
         }
         if (goodsList.toString().length() > 0) {
            totalGoodsIds.append(goodsList.toString());
         }
         String purchaseIds = totalGoodsIds.toString();
         if (purchaseIds != null && purchaseIds.length() > 0 &&
                 purchaseIds.endsWith(",")) {
            purchaseIds = purchaseIds.substring(0, purchaseIds.length() - 1);
         }
         if (purchaseIds == null || purchaseIds.length() <= 0) {
            activity.refreshBookChargeFromGoods(purchaseIds);
            activity.splitChapter2TwoLevel();
            activity.mHandler.sendEmptyMessage(8);
         } else {
            if (!AuthHelper.isAccountEmpty(activity.mContext)) {
               activity.checkGoodsHaveBought(purchaseIds);
            } else {
               activity.splitChapter2TwoLevel();
               activity.mHandler.sendEmptyMessage(8);
            }
         }
      }
   }
}
