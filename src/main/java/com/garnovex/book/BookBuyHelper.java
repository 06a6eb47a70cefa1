/*
 * Holds two separate jobs. Static accessors treat an int array as packed six-int nodes: parent,
 * left, right, balance factor, key and data sit in slots offset+0 to offset+5, and isOffsetValid
 * says whether a node fits. clickSomeParamBack reads the detail activity's book and purchase
 * state. It then opens the purchase screen, starts a download, offers reading, or shows a
 * not-bought toast.
 */
package com.garnovex.book;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.activity.OnlineBookPurchaseActivity;

public class BookBuyHelper {
	final OnlineBookDetailActivity activity;

	/**
	 * On an instance built here only the static helpers can be used, because clickSomeParamBack
	 * dereferences activity.
	 */
	BookBuyHelper() {
		activity = null;
	}

	public BookBuyHelper(OnlineBookDetailActivity activity) {
		this.activity = activity;
	}

	public static int getParent(int[] arr, int offset) {
		return arr[offset + 0];
	}

	public static void setParent(int[] arr, int offset, int parent) {
		arr[offset + 0] = parent;
	}

	public static int getLeft(int[] arr, int offset) {
		return arr[offset + 1];
	}

	public static void setLeft(int[] arr, int offset, int left) {
		arr[offset + 1] = left;
	}

	public static int getRight(int[] arr, int offset) {
		return arr[offset + 2];
	}

	public static void setRight(int[] arr, int offset, int right) {
		arr[offset + 2] = right;
	}

	public static int getBf(int[] arr, int offset) {
		return arr[offset + 3];
	}

	public static void setBf(int[] arr, int offset, int balanceFactor) {
		arr[offset + 3] = balanceFactor;
	}

	public static int getKey(int[] arr, int offset) {
		return arr[offset + 4];
	}

	public static void setKey(int[] arr, int offset, int key) {
		arr[offset + 4] = key;
	}

	public static int getData(int[] arr, int offset) {
		return arr[offset + 5];
	}

	public static void setData(int[] arr, int offset, int data) {
		arr[offset + 5] = data;
	}

	/**
	 * True only when all six slots fit: with a 12-int array, offset 6 passes (6 + 6 = 12) and
	 * offset 7 fails.
	 */
	public static boolean isOffsetValid(int[] arr, int offset) {
		return (offset >= 0) && (offset + 6 <= arr.length);
	}

	public void clickSomeParamBack(String bought_item_list, String goodsIdParam, int goodsPriceParam,
			String volumedParam, boolean liberalParam) {
		// A positive price acts only when isFreeBook is 0; for any other value the click does
		// nothing.
		if (goodsPriceParam > 0) { // 有价书
			if (activity.onlineItem.isFreeBook == 0) { // 是不免费的
				// 进入购买页面
				Intent localIntent = new Intent();
				Bundle localBundle = new Bundle();
				// The list2String result is stored back on the activity, and the same value goes
				// to the purchase screen.
				activity.hasBoughtGoodsId = activity.list2String();
				localBundle.putString("has_bought_goodsId", activity.hasBoughtGoodsId);
				String bookJson = OnlineBook.toJson(activity.onlineItem);
				localBundle.putString("jsonBookItemOnline", bookJson);
				// volumed carries volumedParam only when liberalParam is true; otherwise it is
				// "0".
				if (liberalParam) {
					localBundle.putString("volumed", "" + volumedParam);
				} else {
					localBundle.putString("volumed", "0");
				}
				localBundle.putInt("buy_info_from", 1);
				localBundle.putString("goodsId", goodsIdParam);
				localBundle.putInt("goodsPrice", goodsPriceParam);
				localBundle.putString("bought_item_list", bought_item_list);
				localBundle.putInt("bought_type", 2);
				localIntent.putExtras(localBundle);
				localIntent.setClass(activity.mContext, OnlineBookPurchaseActivity.class);
				// Request code 100 marks this purchase when its result comes back to the detail
				// activity.
				activity.startActivityForResult(localIntent, 100);
			}
		} else { // 免费书
			if (activity.onlineItem.isFreeBook == 0) { // 是不免费的
				// For a non-free book with no price: a bought product goes to download-or-read
				// with flag 0. A non-empty goodsId does the same only if JudgeThisGoodsHaveBought
				// confirms it, and shows a toast otherwise. With neither, the choice is made with
				// flag 1.
				if (activity.iTuneProductBought) { // 判断是否购买
					if (activity.fromOnline.needDownload(activity.onlineItem.bookId, 0)) { // 需要下载
						activity.todoDownloadButton(activity.onlineItem.bookId, 0);
					} else {
						activity.ShowReadOrCancelEachBook();
					}
				} else if (activity.goodsId != null && activity.goodsId.length() > 0) {// 判断是否购买
					// 判断这个单本书是否已经购买过
					if (activity.JudgeThisGoodsHaveBought(activity.goodsId)) { // 已经购买过
						if (activity.fromOnline.needDownload(activity.onlineItem.bookId, 0)) { // 需要下载
							activity.todoDownloadButton(activity.onlineItem.bookId, 0);
						} else {
							activity.ShowReadOrCancelEachBook();
						}
					} else { // 没有购买 则显示toast
						Toast.makeText(activity.mContext, R.string.book_not_bought, Toast.LENGTH_LONG).show();
					}
				} else {
					if (activity.fromOnline.needDownload(activity.onlineItem.bookId, 1)) { // 需要下载
						activity.todoDownloadButton(activity.onlineItem.bookId, 1);
					} else {
						activity.ShowReadOrCancelEachBook();
					}
				}
			} else {
				// A free book goes straight to download-or-read with flag 0.
				if (activity.fromOnline.needDownload(activity.onlineItem.bookId, 0)) { // 需要下载
					activity.todoDownloadButton(activity.onlineItem.bookId, 0);
				} else {
					activity.ShowReadOrCancelEachBook();
				}
			}
		}
	}
}
