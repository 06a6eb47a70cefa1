/*
 * Applies remove-screen UI changes on the handler thread. Message 3 resets the delete button and
 * empties the pending list. Message 36 shows the book list or the empty tip, and enables
 * select-all only when the list has rows.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;

import com.garnovex.book.activity.RemoveBookActivity;

public final class RemoveBookHandler extends Handler {

	final RemoveBookActivity activity;
	
	public RemoveBookHandler(RemoveBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			activity.del_btn.setText(activity.strDel);
			// This empties the list that the delete thread reads, so it has to run after deletion,
			// which holds because the thread posts this message only after its loop.
			activity.book2DelNOList.clear();
			activity.del_btn.setEnabled(false);
			break;
		case 36:
			if (activity.bookItemList != null
					&& activity.bookItemList.size() > 0) {
				activity.emptyTipView.setVisibility(View.INVISIBLE);
				activity.listView.setVisibility(View.VISIBLE);
				ListAdapter adapter = activity.listView.getAdapter();
				// An existing BookListAdapter is reused with fresh items and flags; otherwise a
				// new one is set, for example on first display.
				if (adapter != null && adapter instanceof BookListAdapter) {
					((BookListAdapter) adapter).setItems(activity.bookItemList,
							activity.isChecked);
				} else {
					activity.listView.setAdapter(new BookListAdapter(activity.context,
							activity.bookItemList, activity.isChecked));
				}
			} else {
				activity.emptyTipView.setVisibility(View.VISIBLE);
				activity.listView.setVisibility(View.GONE);

			}
			if (!(activity.listView.getAdapter() == null || activity.listView
					.getAdapter().isEmpty())) {
				if (!activity.all_btn.isEnabled()) {
					activity.all_btn.setEnabled(true);
				}
			} else {
				activity.all_btn.setEnabled(false);
			}
			break;
		}
	}

}
