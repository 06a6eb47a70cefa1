/*
 * Dialog button listener that does nothing on click. The activity passed to its constructor is not
 * stored.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.pay.RegActivateActivity;

public final class NoopDialogListener2 implements DialogInterface.OnClickListener {
    public NoopDialogListener2(RegActivateActivity activity) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
