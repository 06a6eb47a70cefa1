/*
 * Dialog button handler that, on any button press, hands control to the activity's
 * skipToInstallApk; the dialog and the button index are ignored.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class InstallApkClickListener implements DialogInterface.OnClickListener {
    final LocationBookLibActivity activity;

    public InstallApkClickListener(LocationBookLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.skipToInstallApk();
    }
}
