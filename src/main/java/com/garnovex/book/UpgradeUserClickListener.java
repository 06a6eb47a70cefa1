/*
 * Dialog button handler that opens UpGradeUserActivity from the library activity's context and
 * marks the launch with an UPGRADEUSERLOCAL extra set to true.
 */
package com.garnovex.book;

import android.content.DialogInterface;
import android.content.Intent;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.pay.UpGradeUserActivity;

public final class UpgradeUserClickListener implements DialogInterface.OnClickListener {
    final LocationBookLibActivity activity;

    public UpgradeUserClickListener(LocationBookLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity.context, UpGradeUserActivity.class);
        // Intent extras are looked up by exact key, so this string must match the key the
        // receiving activity reads.
        intent.putExtra("UPGRADEUSERLOCAL", true);
        activity.startActivity(intent);
    }
}
