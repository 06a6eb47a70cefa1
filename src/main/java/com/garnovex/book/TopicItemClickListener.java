/*
 * Opens the entry a tap picks in the topic list. The tapped position indexes activity.bookSetList,
 * and the item's type chooses the target: a single book goes to the detail screen and a book set
 * to the month screen. In both cases the item travels as a JSON string in the intent extras.
 * Entries of any other type do nothing.
 */
package com.garnovex.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.activity.OnlineBookFoldMonthActivity;
import com.garnovex.book.activity.OnlineBookTopicActivity;

public final class TopicItemClickListener implements AdapterView.OnItemClickListener {
	final OnlineBookTopicActivity activity;

	public TopicItemClickListener(OnlineBookTopicActivity inst) {
		activity = inst;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		// The click position indexes bookSetList directly. Clicks are ignored while the list is
		// null.
		if (activity.bookSetList != null) {
			// The cast holds only if every entry of bookSetList is an OnlineBookItem.
			OnlineBookItem item = (OnlineBookItem) activity.bookSetList.get(paramInt);
			Intent localIntent = new Intent();
			Bundle localBundle = new Bundle();
			if (item instanceof OnlineBook) {
				// A book opens for a result, so a read started there closes this screen too.
				localIntent.setClass(activity.mContext, OnlineBookDetailActivity.class);
				localBundle.putString("jsonBookItemOnline", OnlineBook.toJson((OnlineBook) item));
				localIntent.putExtras(localBundle);
				activity.startActivityForResult(localIntent, OnlineBookTopicActivity.REQUEST_ONLINE_READ);
			} else if (item instanceof OnlineBookSet) {
				// The set screen is opened with a plain startActivity, so no result returns from
				// it.
				localIntent.setClass(activity.mContext, OnlineBookFoldMonthActivity.class);
				localBundle.putString("jsonBookSetItem", OnlineBookSet.toJson((OnlineBookSet) item));
				// Sent alongside the set's JSON under the key buy_info_from.
				localBundle.putInt("buy_info_from", 1);
				localIntent.putExtras(localBundle);
				activity.startActivity(localIntent);
			}
		}
	}
}
