/*
 * Refreshes the search result list on the handler's thread when message 3 arrives, which the
 * search runnable posts. Other codes are ignored.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

import com.garnovex.book.activity.SearchResultActivity;

public final class SearchResultHandler2 extends Handler {

	final SearchResultActivity activity;
	
	public SearchResultHandler2(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			activity.refleshListViewData();
			break;
		}
	}

}
