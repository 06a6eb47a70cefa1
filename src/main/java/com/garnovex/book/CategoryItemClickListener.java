/*
 * Turns a tap on the category list into a RESULT_OK result carrying the tapped item's id and name,
 * then closes the screen.
 */
package com.garnovex.book;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garnovex.book.activity.OnlineCategoryDetailList;

public final class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    public CategoryItemClickListener(OnlineCategoryDetailList ac) {
        this.activity = ac;
    }

    private final OnlineCategoryDetailList activity;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen category goes back to the store under the keys its onActivityResult reads.
        CategoryItem item = (CategoryItem) activity.catagoryList.get(position);
        // The position indexes catagoryList directly, which matches the rows because
        // CategoryHandler builds the adapter from that same list.
        Intent data = new Intent();
        data.putExtra("categoryOneId", item.categoryId);
        data.putExtra("categoryOneName", item.categoryName);
        // The result must be set before finish so the store receives it.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
