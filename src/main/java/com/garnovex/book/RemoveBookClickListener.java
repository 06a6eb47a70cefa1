/*
 * Click handler that opens the book removal screen from the local library with request code 102,
 * so the library activity can tell this result from others when it returns.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.activity.RemoveBookActivity;

public final class RemoveBookClickListener implements View.OnClickListener {

    public RemoveBookClickListener(LocationBookLibActivity ac) {
        this.activity = ac;
    }

    private final LocationBookLibActivity activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.context, RemoveBookActivity.class);
        activity.startActivityForResult(intent, 102);
    }
}
