/*
 * Click listener that closes the ChooseBookDialogActivity it was built with, by calling finish on
 * it and doing nothing else.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.freeobtainmoney.ChooseBookDialogActivity;

public final class ChooseBookCloseListener implements View.OnClickListener {
    private ChooseBookDialogActivity activity;

    public ChooseBookCloseListener(ChooseBookDialogActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
