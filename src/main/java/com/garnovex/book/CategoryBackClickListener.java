package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OnlineCategoryDetailList;

public final class CategoryBackClickListener implements View.OnClickListener {

    public CategoryBackClickListener(OnlineCategoryDetailList ac) {
        this.activity = ac;
    }

    private final OnlineCategoryDetailList activity;

    @Override
    public final void onClick(View view) {
        // Closes without a result, so the store keeps its category.
        activity.finish();
    }
}
