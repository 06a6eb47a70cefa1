/*
 * Runnable that builds the free and charged page groups for the loaded chapter list, then posts
 * message 5 so the directory is shown. The first entry tells whether the book has sub-chapters.
 * Such books never get page groups here; in some charge states they get calculateGoodsPrice
 * instead. The charge state picks the free count passed to PagedGroup.paginate.
 */
package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class FreeChargeSplitter implements Runnable {
   final OnlineBookDetailActivity activity;

   public FreeChargeSplitter(OnlineBookDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      // A null or empty list, or a null first entry, posts nothing.
      if (activity.allChapterItemList != null &&
              activity.allChapterItemList.size() > 0) {
         BookItem2 tmpItem = (BookItem2) activity.allChapterItemList.get(0);
         if (tmpItem != null) {
            // A first entry with no file name sets isHaveSubChapter; one with a file name clears
            // it.
            if (tmpItem.fileName == null || tmpItem.fileName.length() <= 0) {
               activity.isHaveSubChapter = true;
            } else {
               activity.isHaveSubChapter = false;
            }
            boolean canRead = activity.JudgeThisGoodsHaveBought(
                    activity.goodsId);
            switch (activity.chargeState) {
               // State 1 and any unknown state pass the whole list size as the free count, such as
               // "120" for 120 entries.
               case 1:
                  if (!activity.isHaveSubChapter) {
                     activity.freeAndChargeSplit =
                             PagedGroup.paginate(activity.allChapterItemList,
                             "" + activity.allChapterItemList.size(),
                             activity.goodsHaveBoughtList,
                             activity.iTuneProductBought);
                  }
                  break;
               case 2:
                  // In state 2 flat books use freeTotalChapterSB whether or not the goods are
                  // bought; the bought check only decides whether sub-chapter books get
                  // calculateGoodsPrice.
                  if (canRead) {
                     if (!activity.isHaveSubChapter) {
                        activity.freeAndChargeSplit =
                                PagedGroup.paginate(activity.allChapterItemList,
                                activity.freeTotalChapterSB.toString(),
                                activity.goodsHaveBoughtList,
                                activity.iTuneProductBought);
                     }
                  } else {
                     if (activity.isHaveSubChapter) {
                        activity.calculateGoodsPrice();
                     } else {
                        activity.freeAndChargeSplit =
                                PagedGroup.paginate(activity.allChapterItemList,
                                activity.freeTotalChapterSB.toString(),
                                activity.goodsHaveBoughtList,
                                activity.iTuneProductBought);
                     }
                  }
                  break;
               case 3:
                  // State 3 skips the bought check: sub-chapter books get calculateGoodsPrice and
                  // flat ones get page groups.
                  if (activity.isHaveSubChapter) {
                     activity.calculateGoodsPrice();
                  } else {
                     activity.freeAndChargeSplit =
                             PagedGroup.paginate(activity.allChapterItemList,
                             activity.freeTotalChapterSB.toString(),
                             activity.goodsHaveBoughtList,
                             activity.iTuneProductBought);
                  }
                  break;
               default:
                  if (!activity.isHaveSubChapter) {
                     activity.freeAndChargeSplit =
                             PagedGroup.paginate(activity.allChapterItemList,
                             "" + activity.allChapterItemList.size(),
                             activity.goodsHaveBoughtList,
                             activity.iTuneProductBought);
                  }
                  break;
            }
            // Posted in every state once the first entry is non-null, even when no page groups
            // were built.
            activity.mHandler.sendEmptyMessage(5);
         }
      }
   }
}
