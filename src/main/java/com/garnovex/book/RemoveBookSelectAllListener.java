/*
 * Flips between selecting every row and none. It rebuilds book2DelNOList, sets every isChecked
 * flag, sets del_num to the row count or zero, and updates both buttons before posting message 36
 * to refresh the list.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.RemoveBookActivity;

public final class RemoveBookSelectAllListener implements View.OnClickListener {

	final RemoveBookActivity activity;
	
	public RemoveBookSelectAllListener(RemoveBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The list is cleared first so repeated select-all taps never add duplicate entries.
		activity.book2DelNOList.clear();
		activity.isAllSelected = !(activity.isAllSelected);
		for (int i = 0; i < activity.listView.getCount(); i++) {

			activity.isChecked[i] = activity.isAllSelected;
			if (activity.isAllSelected) {
				activity.book2DelNOList.add(
						activity.bookItemList.get(i));
			} else {
				activity.book2DelNOList.clear();
			}
		}
		activity.del_num = activity.isAllSelected ? activity.listView.getCount() : 0;
		activity.del_btn.setText(activity.strDel + (activity.del_num > 0 ? "(" 
				+ activity.del_num + ")" : ""));
		activity.del_btn.setEnabled(activity.isAllSelected);
		activity.all_btn.setText(activity.isAllSelected ? activity.strNoneSelected
				: activity.strAllSelected);
		activity.mHandler.sendEmptyMessage(36);
	}

}
