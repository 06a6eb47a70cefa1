/*
 * Click listener that closes the chapter directory screen by finishing its activity, from whatever
 * view it is attached to.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.ChapterDirectoryActivity;

public final class DirectoryCloseListener implements View.OnClickListener {

    final ChapterDirectoryActivity activity;

    public DirectoryCloseListener(ChapterDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
