/*
 * Click listener for the second option of ChooseBookDialogActivity: passes index 1 to its static
 * openBookItem, then finishes the activity so the dialog closes.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.freeobtainmoney.ChooseBookDialogActivity;

public final class ChooseBookOption1Listener implements View.OnClickListener {
    private ChooseBookDialogActivity activity;

    public ChooseBookOption1Listener(ChooseBookDialogActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        ChooseBookDialogActivity.openBookItem(activity, 1);
        activity.finish();
    }
}
