/*
 * Dialog button handler whose click does nothing; the activity reference it stores is never read
 * in this class.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    final LocationBookLibActivity activity;

    public DismissDialogListener(LocationBookLibActivity activity) {
        this.activity = activity;
    }

    /**
     * The body is empty, so choosing this button runs no code of its own.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
