/*
 * Dialog button listener with an empty click handler, so pressing the button only triggers the
 * dialog's standard dismissal.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.activity.OnlineBookPurchaseActivity;

/** 对话框按钮监听，不做处理 */
public final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final OnlineBookPurchaseActivity activity;

    public DismissDialogListener2(final OnlineBookPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
