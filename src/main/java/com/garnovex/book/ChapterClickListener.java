/*
 * Handles a tap on a chapter in the directory list and chooses one of three actions: open a read
 * confirmation, show a tip and open the buy screen, or offer to buy that one chapter. The first
 * entry of allChapterItemList picks the layout. If it has sub-chapters, the groups are the list's
 * own entries; otherwise they are the page groups in freeAndChargeSplit. A set
 * bookSetGoodsIsExpire or iTuneProductBought flag sends any found chapter to the read
 * confirmation; otherwise the state from goodsBoughtState picks the action. Every path returns
 * false.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class ChapterClickListener implements
      ExpandableListView.OnChildClickListener {
   final OnlineBookDetailActivity activity;

   public ChapterClickListener(OnlineBookDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onChildClick(ExpandableListView parent, View v,
                                     int groupPosition, int childPosition, long id) {
      // Stays empty unless a chapter is found; it is the id passed on to the read and buy screens.
      String itemId = "";
      if (activity.allChapterItemList != null &&
              activity.allChapterItemList.size() > 0) {
         // Only the first entry decides which of the two group layouts is used for every group
         // position.
         BookItem2 group1 = (BookItem2) activity.allChapterItemList.get(0);
         if (group1.subChapters != null && group1.subChapters.size() > 0) {
            BookItem2 group = (BookItem2) activity.allChapterItemList.get(groupPosition);
            // Guards against a null group and a child index past the end of its sub-chapter list;
            // if any check fails, the method falls through to return false with no action.
            if (group != null && group.subChapters != null &&
                    group.subChapters.size() > 0 &&
                    group.subChapters.size() > childPosition) {
               SubChapter subItem = (SubChapter) group.subChapters.get(childPosition);
               itemId = subItem.itemId;
               String payInfo = BookItem2.getGoodsId(subItem.goods);
               int goodsPrice = BookItem2.getGoodsPrice(subItem.goods);
               // Goods state for this chapter, computed from whether the book is free, the book's
               // goods id, its charge type and the chapter's own goods id.
               int eachState = activity.goodsBoughtState(activity.onlineItem.isFreeBook,
                       activity.goodsId, activity.onlineItem.chargeType, payInfo);
               // When bookSetGoodsIsExpire is set, the chapter goes to the read confirmation
               // whatever its state.
               if (activity.bookSetGoodsIsExpire) {
                  if (payInfo != null && payInfo.length() > 0) {
                  }
                  activity.showConfirmReadOrCancelEachChapter(itemId);
                  return false;
               }
               // Likewise, a set iTuneProductBought flag leads straight to the read confirmation.
               if (activity.iTuneProductBought) {
                  activity.showConfirmReadOrCancelEachChapter(itemId);
                  return false;
               }
               // States 1 to 3 and any unknown state go to the read confirmation, 4 allows a
               // limited free preview, and 5 and 6 show the per-chapter buy confirm with its goods
               // id and price.
               switch (eachState) {
                  case 1:
                     activity.showConfirmReadOrCancelEachChapter(itemId);
                     break;
                  case 2:
                     activity.showConfirmReadOrCancelEachChapter(itemId);
                     break;
                  case 3:
                     activity.showConfirmReadOrCancelEachChapter(itemId);
                     break;
                  case 4:
                     // the first totalItem / 10 chapters can be read without buying
                     int preFreeChapterCnt = 0;
                     // Counts the chapters in all earlier groups so the tapped chapter gets a
                     // book-wide index; a null group or sub-chapter list stops here with no
                     // action.
                     for (int i = 0; i < groupPosition; i++) {
                        BookItem2 tempGroup = (BookItem2) activity.allChapterItemList.get(i);
                        if (tempGroup != null && tempGroup.subChapters != null) {
                           preFreeChapterCnt += tempGroup.subChapters.size();
                        } else {
                           return false;
                        }
                     }
                     int freeChapterItemIndex = preFreeChapterCnt + childPosition;
                     // Integer division: with totalItem 45 the limit is 4, so book-wide indexes 0
                     // to 3 open for reading and index 4 onward shows the tip and opens the buy
                     // screen.
                     if (freeChapterItemIndex < activity.onlineItem.totalItem / 10) {
                        activity.showConfirmReadOrCancelEachChapter(itemId);
                     } else {
                        Toast.makeText(activity.mContext,
                                R.string.ebook_free_exceed_tips,
                                Toast.LENGTH_LONG).show();
                        activity.jump2BookBuyActivity(itemId);
                     }
                     break;
                  case 5:
                     activity.showBoughtEachChapterConfirm(subItem, payInfo,
                             goodsPrice, groupPosition);
                     break;
                  case 6:
                     activity.showBoughtEachChapterConfirm(subItem, payInfo,
                             goodsPrice, groupPosition);
                     break;
                  default:
                     activity.showConfirmReadOrCancelEachChapter(itemId);
                     break;
               }
            }
         } else {
            // Flat layout: each group is a page group whose items are chapters directly.
            PagedGroup pagedGroup = (PagedGroup) activity.freeAndChargeSplit.get(groupPosition);
            if (pagedGroup != null && pagedGroup.items != null &&
                    pagedGroup.items.size() > 0
                    && childPosition < pagedGroup.items.size()) {
               BookItem2 freeItem = (BookItem2) pagedGroup.items.get(childPosition);
               if (freeItem != null) {
                  itemId = freeItem.itemId;
               } else {
                  // A null chapter item ends the tap with no action.
                  return false;
               }
               String payInfo = BookItem2.getGoodsId(freeItem.goods);
               int goodsPrice = BookItem2.getGoodsPrice(freeItem.goods);
               int eachState = activity.goodsBoughtState(activity.onlineItem.isFreeBook,
                       activity.goodsId, activity.onlineItem.chargeType, payInfo);
               // Same two overrides and state switch as the sub-chapter branch, applied to the
               // flat chapter item.
               if (activity.bookSetGoodsIsExpire) {
                  if (payInfo != null && payInfo.length() > 0) {

                  }
                  activity.showConfirmReadOrCancelEachChapter(itemId);
                  return false;
               }
               if (activity.iTuneProductBought) {
                  activity.showConfirmReadOrCancelEachChapter(itemId);
                  return false;
               }
               switch (eachState) {
                  case 1:
                     activity.showConfirmReadOrCancelEachChapter(itemId);
                     break;
                  case 2:
                     activity.showConfirmReadOrCancelEachChapter(itemId);
                     break;
                  case 3:
                     activity.showConfirmReadOrCancelEachChapter(itemId);
                     break;
                  case 4:
                     // the first totalItem / 10 chapters can be read without buying
                     int preFreeChapterCnt = 0;
                     // Here the book-wide index sums the item counts of the earlier page groups;
                     // two earlier groups of 20 plus child 3 give index 43.
                     for (int i = 0; i < groupPosition; i++) {
                        PagedGroup tempGroup = (PagedGroup) activity.freeAndChargeSplit.get(i);
                        if (tempGroup != null && tempGroup.items != null) {
                           preFreeChapterCnt += tempGroup.items.size();
                        } else {
                           return false;
                        }
                     }
                     int freeChapterItemIndex = preFreeChapterCnt + childPosition;
                     if (freeChapterItemIndex <
                                     activity.onlineItem.totalItem / 10) {
                        activity.showConfirmReadOrCancelEachChapter(itemId);
                     } else {
                        Toast.makeText(activity.mContext,
                                R.string.ebook_free_exceed_tips,
                                Toast.LENGTH_LONG).show();
                        activity.jump2BookBuyActivity(itemId);
                     }
                     break;
                  case 5:
                     activity.showBoughtEachChapterConfirm(freeItem, payInfo,
                             goodsPrice, groupPosition);
                     break;
                  case 6:
                     activity.showBoughtEachChapterConfirm(freeItem, payInfo,
                             goodsPrice, groupPosition);
                     break;
                  default:
                     activity.showConfirmReadOrCancelEachChapter(itemId);
                     break;
               }
            }
         }
      }
      // Returning false reports the click as not consumed by this listener.
      return false;
   }
}
