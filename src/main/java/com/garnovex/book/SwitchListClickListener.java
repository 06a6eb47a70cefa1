/*
 * Click handler that turns the library's list mode off. It acts only while isSwitchList is true,
 * clearing the flag first so that switchStyle receives false, and then updates the search bar
 * background.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class SwitchListClickListener implements View.OnClickListener {
    final LocationBookLibActivity activity;

    public SwitchListClickListener(LocationBookLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.isSwitchList) {
            activity.isSwitchList = false;
            activity.viewFilterSelector.switchStyle(activity.isSwitchList);
            activity.setSearchBarBk();
        }
    }
}
