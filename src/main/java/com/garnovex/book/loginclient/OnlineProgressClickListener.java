package com.garnovex.book.loginclient;

import android.content.DialogInterface;

/**
 * Cancel button of the online content progress dialog. The builder is cleared so the next
 * showOnlineContentProgress shows a new dialog.
 */
final class OnlineProgressClickListener implements DialogInterface.OnClickListener {
    final BasicActivity activity;

    OnlineProgressClickListener(BasicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.alertDialog = null;
        activity.onContentProgressCanceled();
    }
}
