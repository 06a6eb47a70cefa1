/*
 * Handles the buy button on one group header of GroupedBookAdapter, gathering that group's price
 * total, JSON payload and id list and handing them to the adapter's BookBuyHelper along with the
 * position and mode.
 */
package com.garnovex.book;

import android.view.View;

final class GroupButtonClickListener implements View.OnClickListener {

    private GroupedBookAdapter adapter;
    private int groupPosition;

    GroupButtonClickListener(GroupedBookAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onClick(View view) {
        String js = null;
        String ids = null;
        int total = 0;

        // Flat groups supply totalPrice, cover and description where paged groups supply count,
        // json and ids.
        if (adapter.flatMode) {
            // An out-of-range position, for example after the list shrank, returns quietly without
            // a callback.
            if (groupPosition < 0 || groupPosition >= adapter.groups.size()) return;
            BookItem2 group1 = (BookItem2) adapter.groups.get(groupPosition);
            total = group1.totalPrice;
            js = group1.cover;
            ids = group1.description;

        } else {
            if (groupPosition < 0 || groupPosition >= adapter.pageGroups.size()) return;
            PagedGroup group = (PagedGroup) adapter.pageGroups.get(groupPosition);
            total = group.count;
            js = group.json;
            ids = group.ids;
        }
        String position = "" + groupPosition;
        boolean mode = adapter.flatMode;
        if (adapter.clickListener != null)
            adapter.clickListener.clickSomeParamBack(js, ids, total, position, mode);
    }
}
