/*
 * Click handler for an ImportBookActivity that sends the activity's result back and then closes
 * it. sendResultCodeBack is called before finish, while the activity is still open.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.ImportBookActivity;

public final class ImportBookDoneListener implements View.OnClickListener {
    final ImportBookActivity activity;

    public ImportBookDoneListener(ImportBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.sendResultCodeBack();
        activity.finish();
    }
}
