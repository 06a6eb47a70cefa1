/*
 * Click handler that does nothing, used for the cancel button of the purchase confirmation dialog.
 */
package com.garnovex.book;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
