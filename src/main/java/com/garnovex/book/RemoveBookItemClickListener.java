/*
 * Toggles a book's selection when its row is tapped, keeping book2DelNOList, del_num and isChecked
 * in step. It then updates the select-all label and the delete button and posts message 36 to
 * refresh the list.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.AdapterView;

import com.garnovex.book.activity.RemoveBookActivity;

public final class RemoveBookItemClickListener implements
		AdapterView.OnItemClickListener {

	final RemoveBookActivity activity;
	
	public RemoveBookItemClickListener(RemoveBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.listView == null || activity.bookItemList == null
				|| activity.bookItemList.size() <= 0)
			return;

		// The flag is read before it is flipped, so unchecked rows are added and counted and
		// checked ones are removed.
		if (!activity.isChecked[position]) {
			activity.book2DelNOList.add(activity.bookItemList.get(position));
			activity.del_num += 1;
		} else {
			activity.book2DelNOList.remove(activity.bookItemList.get(position));
			activity.del_num -= 1;
		}
		activity.isChecked[position] = !activity.isChecked[position];

		// For example, 5 of 5 selected shows the none label, 2 of 5 enables delete, and 0 of 5
		// disables it. A count above the row count returns early.
		if (activity.del_num == activity.listView.getCount()) {
			activity.all_btn.setText(activity.strNoneSelected);
			activity.isAllSelected = true;
			activity.del_btn.setEnabled(true);
		} else if (activity.del_num < activity.listView.getCount()){
			activity.all_btn.setText(activity.strAllSelected);
			activity.isAllSelected = false;
			if (activity.del_num == 0) {
				activity.del_btn.setEnabled(false);
			} else {
				activity.del_btn.setEnabled(true);
			}
		}else{
			return;
		}
		activity.del_btn.setText(activity.strDel + (activity.del_num > 0 ? "("
				+ activity.del_num + ")" : ""));
		activity.mHandler.sendEmptyMessage(36);
	}

}
