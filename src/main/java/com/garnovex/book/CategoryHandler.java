/*
 * Applies category-screen updates on the thread that created it, since the no-argument Handler
 * constructor binds to that thread's looper; message 2 comes from CategoryListLoader.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garnovex.book.activity.OnlineCategoryDetailList;

/**
 * Message codes: 1 shows catagoryList, 2 sets up the list and back listeners.
 */
public final class CategoryHandler extends Handler {

    public CategoryHandler(OnlineCategoryDetailList ac) {
        super();
        this.activity = ac;
    }

    private final OnlineCategoryDetailList activity;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The current category gets the selected mark.
                activity.chooseCatagoryListView.setAdapter(new OptionListAdapter(activity.context,
                        activity.catagoryList, activity.nCurrentCatagory));
                // The list panel becomes visible and the second panel leaves the layout, since
                // GONE, unlike INVISIBLE, frees its space.
                activity.firstLinear.setVisibility(View.VISIBLE);
                activity.secondLinear.setVisibility(View.GONE);
                break;
            case 2:
                activity.chooseCatagoryListView.setOnItemClickListener(new CategoryItemClickListener(activity));
                activity.choosecatagoryBack.setOnClickListener(new CategoryBackClickListener(activity));
                break;
            // Any other message code is ignored.
            default:
                break;
        }
    }
}
