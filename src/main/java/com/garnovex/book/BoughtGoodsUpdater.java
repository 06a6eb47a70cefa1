/*
 * Runnable that applies a bought-goods response: it merges the parsed ids into the activity's
 * bought list, recomputes whether the book's goods are bought, rebuilds the chapter grouping and
 * posts message 6.
 */
package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookDetailActivity;

import java.util.Set;

public final class BoughtGoodsUpdater implements Runnable {
   final OnlineBookDetailActivity activity;
   final String result;

   public BoughtGoodsUpdater(OnlineBookDetailActivity activity, String result) {
      this.activity = activity;
      this.result = result;
   }

   @Override
   public final void run() {
      StringBuffer topUnbuyCnt = new StringBuffer();
      Set<String> boughtIds = GoodsInfo.parseBoughtIds(result, topUnbuyCnt);
      // A null or empty set leaves the existing bought list unchanged.
      if (boughtIds != null && boughtIds.size() > 0) {
         activity.goodsHaveBoughtList.addAll(boughtIds);
      }
      activity.unbuyGoodsCnt =
              StringUtil.parseIntOrDefault(topUnbuyCnt.toString(), 0);
      activity.goodsIsBought =
              activity.JudgeThisGoodsHaveBought(activity.goodsId);
      // Runs after the bought list and flag are updated, so the grouping sees the new values.
      activity.splitChapter2TwoLevel();
      activity.mHandler.sendEmptyMessage(6);
   }
}
