/*
 * Starts a search from the grid view's keyword box. It opens the search results screen with the
 * trimmed keyword under the "key" extra, or shows a short toast when nothing was typed.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.activity.SearchResultActivity;

public final class GridSearchClickListener implements View.OnClickListener {

    public GridSearchClickListener(LocationBookLibActivity ac, EditText etGridKeyword) {
        this.activity = ac;
        this.etGridKeyword = etGridKeyword;
    }

    private final LocationBookLibActivity activity;
    private final EditText etGridKeyword;

    @Override
    public final void onClick(View view) {
        // Trimming first means input of only spaces counts as empty: "  " becomes "" and gets the
        // toast.
        String key = etGridKeyword.getText().toString().trim();
        if (key != null && !key.equals("")) {
            Intent intent = new Intent();
            intent.setClass(activity.context, SearchResultActivity.class);
            intent.putExtra("key", key);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity.context, R.string.please_input_search_words, Toast.LENGTH_SHORT).show();
        }
    }
}
