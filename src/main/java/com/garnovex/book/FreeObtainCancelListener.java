/*
 * Negative-button listener for the login prompt shown by FreeObtainItemClickListener; onClick does
 * nothing beyond the dialog's own dismissal.
 */
package com.garnovex.book;

import android.content.DialogInterface;

final class FreeObtainCancelListener implements DialogInterface.OnClickListener {
    FreeObtainCancelListener(FreeObtainItemClickListener freeObtainItemClickListener) {
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
