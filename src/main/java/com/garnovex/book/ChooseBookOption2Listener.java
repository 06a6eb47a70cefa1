/*
 * Click listener for the third option of ChooseBookDialogActivity: passes index 2 to its static
 * openBookItem, then finishes the activity so the dialog closes.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.freeobtainmoney.ChooseBookDialogActivity;

public final class ChooseBookOption2Listener implements View.OnClickListener {
    private ChooseBookDialogActivity activity;

    public ChooseBookOption2Listener(ChooseBookDialogActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        ChooseBookDialogActivity.openBookItem(activity, 2);
        activity.finish();
    }
}
