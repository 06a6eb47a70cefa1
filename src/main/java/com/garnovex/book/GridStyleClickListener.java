/*
 * Switches the library to grid style by clearing isSwitchList and updating the filter selector and
 * the search bar background. Clicks while grid style is already active do nothing.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class GridStyleClickListener implements View.OnClickListener {

    public GridStyleClickListener(LocationBookLibActivity ac) {
        this.activity = ac;
    }

    private final LocationBookLibActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.isSwitchList) {
            activity.isSwitchList = false;
            activity.viewFilterSelector.switchStyle(activity.isSwitchList);
            activity.setSearchBarBk();
        }
    }
}
