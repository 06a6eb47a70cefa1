/*
 * Opens the detail screen for a tapped search result. The position indexes the activity's
 * onlineBookItemList. A single book opens OnlineBookDetailActivity for a result, and a book set
 * opens OnlineBookFoldMonthActivity with no result. Each passes its item as JSON in the extras
 * together with buy_info_from 1.
 */
package com.garnovex.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.activity.OnlineBookFoldMonthActivity;
import com.garnovex.book.activity.OnlineSearchResultActivity;

public final class SearchItemClickListener implements AdapterView.OnItemClickListener {

    public SearchItemClickListener(OnlineSearchResultActivity ac) {
        this.activity = ac;
    }

    private final OnlineSearchResultActivity activity;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The search list has no header, so the position is the item index; the footer is past
        // the end.
        if (activity.onlineBookItemList == null || position >= activity.onlineBookItemList.size()) {
            // A null list includes the time after a new search, when the search button listener
            // has cleared it.
            return;
        }
        OnlineBookItem item = (OnlineBookItem) activity.onlineBookItemList.get(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // An item of any other OnlineBookItem subtype matches neither branch, so nothing opens.
        if (item instanceof OnlineBook) {
            intent.setClass(activity.mContext, OnlineBookDetailActivity.class);
            bundle.putString("jsonBookItemOnline", OnlineBook.toJson((OnlineBook) item));
            bundle.putInt("buy_info_from", 1);
            intent.putExtras(bundle);
            // Only this branch waits for a result, under request code 111.
            activity.startActivityForResult(intent, 111);
        } else if (item instanceof OnlineBookSet) {
            intent.setClass(activity.mContext, OnlineBookFoldMonthActivity.class);
            bundle.putString("jsonBookSetItem", OnlineBookSet.toJson((OnlineBookSet) item));
            bundle.putInt("buy_info_from", 1);
            intent.putExtras(bundle);
            // A plain start, so nothing comes back from the book-set screen.
            activity.startActivity(intent);
        }
    }
}
