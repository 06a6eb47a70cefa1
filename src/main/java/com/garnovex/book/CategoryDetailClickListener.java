/*
 * Click handler that opens the category detail list for the activity's current first-level
 * category id, passed under the "categoryOneId" extra.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.activity.NetworkBookPhoneActivity;
import com.garnovex.book.activity.OnlineCategoryDetailList;

public final class CategoryDetailClickListener implements View.OnClickListener {

    public CategoryDetailClickListener(NetworkBookPhoneActivity ac) {
        this.activity = ac;
    }

    private final NetworkBookPhoneActivity activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("categoryOneId", activity.catagoryOneId);
        intent.setClass(activity.context, OnlineCategoryDetailList.class);
        // Request code 1000 identifies this launch when its result comes back to the activity.
        activity.startActivityForResult(intent, 1000);
    }
}
