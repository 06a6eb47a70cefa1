package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.LocationBookLibActivity;

/**
 * Category tab of the shelf: shows all, the ongoing or the finished books in the current style.
 */
public final class ShelfTabClickListener implements View.OnClickListener {
    final LocationBookLibActivity activity;
    final BookCategory2 category;

    public ShelfTabClickListener(LocationBookLibActivity activity, BookCategory2 category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public final void onClick(View view) {
        activity.viewFilterSelector.setViewType(category, activity.isSwitchList);
    }
}
