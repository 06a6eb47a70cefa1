/*
 * Click handler that switches the library to list style once: it sets isSwitchList, then updates
 * the filter selector's style and the search bar background.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class SwitchListClickListener2 implements View.OnClickListener {
    final LocationBookLibActivity activity;

    public SwitchListClickListener2(LocationBookLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing when the list style is already on, so repeated clicks cause no further
        // restyling.
        if (!activity.isSwitchList) {
            activity.isSwitchList = true;
            activity.viewFilterSelector.switchStyle(activity.isSwitchList);
            activity.setSearchBarBk();
        }
    }
}
