/*
 * A click handler that closes the fold-month screen by calling finish on the activity it was built
 * with.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OnlineBookFoldMonthActivity;

public final class FinishClickListener implements android.view.View.OnClickListener {
	final OnlineBookFoldMonthActivity activity;

	public FinishClickListener(OnlineBookFoldMonthActivity inst) {
		activity = inst;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
