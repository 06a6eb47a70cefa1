/*
 * Dialog button callback bound to the local library activity; its onClick body is empty, so a
 * press runs no code here.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class LocationDialogClickListener implements DialogInterface.OnClickListener {

    public LocationDialogClickListener(LocationBookLibActivity ac) {
        this.activity = ac;
    }

    private final LocationBookLibActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
