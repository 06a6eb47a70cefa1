/*
 * A Runnable that only posts message 1 to the activity's mHandler; in FoldMonthHandler that code
 * runs initTextView.
 */
package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookFoldMonthActivity;

public final class InitTextViewTask2 implements Runnable {
	final OnlineBookFoldMonthActivity activity;

	public InitTextViewTask2(OnlineBookFoldMonthActivity inst) {
		activity = inst;
	}

	@Override
	public final void run() {
		activity.mHandler.sendEmptyMessage(1);
	}
}
