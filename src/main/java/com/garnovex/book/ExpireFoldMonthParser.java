/*
 * A Runnable that parses a fold-month result string on the thread that runs it and stores the list
 * on the activity. It then posts message 5, which FoldMonthHandler maps to refreshFoldTimeExpire.
 */
package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookFoldMonthActivity;

import java.io.ByteArrayInputStream;

public final class ExpireFoldMonthParser implements Runnable {
	final OnlineBookFoldMonthActivity activity;
	final String result;

	public ExpireFoldMonthParser(OnlineBookFoldMonthActivity activity, String result) {
		this.activity = activity;
		this.result = result;
	}

	/**
	 * 解析过期的包月商品列表并通知刷新
	 */
	@Override
	public final void run() {
		// A null or empty result leaves listFoldExpire unchanged and posts nothing.
		if (result != null && result.length() > 0) {
			// getBytes with no argument uses the platform default charset.
			ByteArrayInputStream ins = new ByteArrayInputStream(result.getBytes());
			activity.listFoldExpire = activity.parseExpireFoldMonthGood(ins);
			activity.mHandler.sendEmptyMessage(5);
		}
	}
}
