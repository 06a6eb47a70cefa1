/*
 * Keeps at most one directory group open: when a group expands, every other group index in the
 * adapter is collapsed.
 */
package com.garnovex.book;

import android.widget.ExpandableListView;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class ExclusiveGroupExpandListener implements
      ExpandableListView.OnGroupExpandListener {
   final OnlineBookDetailActivity activity;

   public ExclusiveGroupExpandListener(OnlineBookDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onGroupExpand(int groupPosition) {
      // Needs expandableAdapter set before any group expands, since its group count bounds the
      // loop.
      for (int i = 0; i < activity.expandableAdapter.getGroupCount(); i++) {
         if (groupPosition != i) {
            activity.expandableListviewDirectory.collapseGroup(i);
         }
      }
   }
}
