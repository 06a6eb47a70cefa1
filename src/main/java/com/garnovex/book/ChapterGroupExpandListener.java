package com.garnovex.book;

import android.widget.ExpandableListView;

import com.garnovex.book.activity.ChapterDirectoryActivity;

/**
 * Keeps at most one volume open, since expanding a group collapses every other one. This requires
 * baseExpandAdapter to be set.
 */
public final class ChapterGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final ChapterDirectoryActivity activity;

	public ChapterGroupExpandListener(ChapterDirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGroupExpand(int groupPosition) {
		for (int i = 0; i < activity.baseExpandAdapter.getGroupCount(); i++) {
			if (groupPosition != i) {
				activity.listView.collapseGroup(i);
			}
		}
	}
}
