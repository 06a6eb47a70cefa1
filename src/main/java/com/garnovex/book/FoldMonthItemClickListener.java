/*
 * Handles taps on the fold-month book list. The tapped position indexes bookSetList, and entries
 * that are not OnlineBook are ignored. For an expired set the book, goods id and price go to
 * ShowReadOrCancelEachBook. Otherwise the detail screen opens with the book as JSON and the
 * current set id and name.
 */
package com.garnovex.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.activity.OnlineBookFoldMonthActivity;

public final class FoldMonthItemClickListener implements AdapterView.OnItemClickListener {
	final OnlineBookFoldMonthActivity activity;

	public FoldMonthItemClickListener(OnlineBookFoldMonthActivity inst) {
		activity = inst;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		// A null bookSetList or a null entry makes the tap do nothing. The position is used
		// directly as the index, so it must lie within bookSetList.
		if (activity.bookSetList != null) {
			OnlineBookItem item = (OnlineBookItem) activity.bookSetList.get(paramInt);
			if (item == null) {
				return;
			} else {
				if (activity.bookSetGoodsIsExpire) { // 无效的E包列表
					// 已经过期，需要续订
					if (item instanceof OnlineBook) {
						OnlineBook tempOnlineItem = (OnlineBook) item;
						String goodsIdTemp = "";
						int goodsPriceTemp = 0;
						// A book without goods falls back to an empty goods id and price 0.
						if (tempOnlineItem.goods != null) {
							goodsIdTemp = tempOnlineItem.goods.goodsId;
							goodsPriceTemp = tempOnlineItem.goods.goodsPrice;
						}
						activity.ShowReadOrCancelEachBook(tempOnlineItem, goodsIdTemp, goodsPriceTemp);
					}
				} else {// 有效的E包列表
					if (item instanceof OnlineBook) {
						OnlineBook tempOnlineItem = (OnlineBook) item;
						Intent localIntent = new Intent();
						localIntent.setClass(activity.mContext, OnlineBookDetailActivity.class);
						Bundle localBundle = new Bundle();
						String bookJson = OnlineBook.toJson(tempOnlineItem);
						localBundle.putString("jsonBookItemOnline", bookJson);
						localBundle.putString("currentSetId", activity.setItem.bookSetId);
						localBundle.putString("currentSetName", activity.setItem.bookSetName);
						localIntent.putExtras(localBundle);
						// startActivity gives no result back, and the fold-month screen stays open
						// underneath.
						activity.startActivity(localIntent);
					}
				}
			}
		}
	}
}
