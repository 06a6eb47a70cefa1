/*
 * Click listener that starts the App activity, using the context returned by
 * ChooseBookDialogActivity.getHostContext, and then closes the chooser dialog.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.freeobtainmoney.ChooseBookDialogActivity;

public final class ChooseBookOpenAppListener implements View.OnClickListener {
    private ChooseBookDialogActivity activity;

    public ChooseBookOpenAppListener(ChooseBookDialogActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(ChooseBookDialogActivity.getHostContext(activity), App.class);
        activity.startActivity(intent);
        // Finish comes after startActivity, so the chooser closes once the App activity has been
        // requested.
        activity.finish();
    }
}
