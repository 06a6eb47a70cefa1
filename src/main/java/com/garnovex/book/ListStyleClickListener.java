/*
 * Switches the library to list style by setting isSwitchList and updating the filter selector and
 * the search bar background. Clicks while list style is already active do nothing.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class ListStyleClickListener implements View.OnClickListener {

    public ListStyleClickListener(LocationBookLibActivity ac) {
        this.activity = ac;
    }

    private final LocationBookLibActivity activity;

    @Override
    public final void onClick(View view) {
        if (!activity.isSwitchList) {
            activity.isSwitchList = true;
            activity.viewFilterSelector.switchStyle(activity.isSwitchList);
            activity.setSearchBarBk();
        }
    }
}
