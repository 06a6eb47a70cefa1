/*
 * Handles a tap in the related-books list while the detail view is shown. A book set opens the
 * month-fold screen with the set as JSON. A single book replaces the activity's current book and
 * resets all per-book state, then reloads details, chapters and related books.
 */
package com.garnovex.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.activity.OnlineBookFoldMonthActivity;

import java.util.ArrayList;

public final class RelatedItemClickListener implements
      AdapterView.OnItemClickListener {
   final OnlineBookDetailActivity activity;

   public RelatedItemClickListener(OnlineBookDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      // item click here
      if (activity.detailView == DetailView.detail &&
              activity.bookItemListRelated != null &&
              activity.bookItemListRelated.size() > 0) {
         // Row position p maps to entry p - 1 of the related list, so position 1 is entry 0.
         OnlineBookItem item = (OnlineBookItem) activity.bookItemListRelated.get(
                 position - 1);
         if (item != null) {
            if (item instanceof OnlineBookSet) {
               OnlineBookSet bookSet =
                       ((OnlineBookSet) item);
               if (bookSet != null) {
                  Intent bookSetIntent = new Intent();
                  bookSetIntent.setClass(activity.mContext,
                          OnlineBookFoldMonthActivity.class);
                  Bundle bookSetBundle = new Bundle();
                  bookSetBundle.putString("jsonBookSetItem",
                          OnlineBookSet.toJson(bookSet));
                  bookSetBundle.putInt("buy_info_from", 1);
                  bookSetIntent.putExtras(bookSetBundle);
                  activity.startActivity(bookSetIntent);
               }
            } else if (item instanceof OnlineBook) {
               OnlineBook onlineBook = (OnlineBook) item;
               activity.onlineItem = onlineBook;
               // A book without goods resets the goods id to empty and the price to 0, so the
               // previous book's values don't carry over.
               if (onlineBook.goods != null) {
                  activity.goodsId = activity.onlineItem.goods.goodsId;
                  activity.goodsPrice = activity.onlineItem.goods.goodsPrice;
               } else {
                  activity.goodsId = "";
                  activity.goodsPrice = 0;
               }
               // Clears the previous book's chapters, message, page groups and bought ids. The
               // adapter is emptied with setData rather than dropped.
               activity.goodsIsBought = false;
               if (activity.allChapterItemList != null) {
                  activity.allChapterItemList = null;
               }
               if (activity.messageBean != null) {
                  activity.messageBean = null;
               }
               if (activity.freeAndChargeSplit != null) {
                  activity.freeAndChargeSplit.clear();
                  activity.freeAndChargeSplit = null;
               }
               if (activity.goodsHaveBoughtList != null) {
                  activity.goodsHaveBoughtList.clear();
                  activity.goodsHaveBoughtList = null;
               }
               if (activity.expandableAdapter != null) {
                  activity.expandableAdapter.setData(new ArrayList<BookItem2>(),
                          new ArrayList<PagedGroup>());
               }
               // The new book's fields are formatted and shown before the background loads start.
               activity.formatBookItemOfLine();
               activity.initTextView();
               activity.getBookItemInfo(activity.onlineItem.bookId);
               // The old related list is cleared and handed to onlineAdapter, so it shows as
               // empty.
               if (activity.bookItemListRelated != null) {
                  activity.bookItemListRelated.clear();
                  activity.onlineAdapter.setItems(activity.bookItemListRelated);
               }
               // Starts BookChapterInfoTask, built with this listener, on its own thread, then
               // requests related books for the new id.
               new Thread(new BookChapterInfoTask(this)).start();
               activity.getBookListRelatedInfo(activity.onlineItem.bookId);
            }
         }
      }
   }
}
