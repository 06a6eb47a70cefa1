/*
 * Dispatches fold-month screen updates by message code. Code 1 initializes the text view, 2 and 3
 * show or hide rightTextView, 4 redraws one cover named in obj, and 5 refreshes the expiry
 * display. Any other code is ignored.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;

import com.garnovex.book.activity.OnlineBookFoldMonthActivity;

public final class FoldMonthHandler extends Handler {
	final OnlineBookFoldMonthActivity activity;

	public FoldMonthHandler(OnlineBookFoldMonthActivity inst) {
		activity = inst;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.initTextView();
			break;
		case 2:
			activity.rightTextView.setVisibility(View.VISIBLE);
			break;
		case 3:
			activity.rightTextView.setVisibility(View.INVISIBLE);
			break;
		case 4:// 更新loading图片
			ListAdapter listAdapter = activity.foldmonthBooklistListView.getAdapter();
			if (listAdapter != null) {
				// The list's adapter replaces foldMonthAdapter only when it is a BookItemAdapter;
				// otherwise the earlier adapter, if any, is redrawn.
				if (listAdapter instanceof BookItemAdapter) {
					activity.foldMonthAdapter = (BookItemAdapter) listAdapter;
				}
				String bookName = (String) msg.obj;
				if (activity.foldMonthAdapter != null) {
					activity.foldMonthAdapter.resetBookLogo(bookName);
				}
			}
			break;
		case 5:
			activity.refreshFoldTimeExpire();
			break;
		}
	}

}
