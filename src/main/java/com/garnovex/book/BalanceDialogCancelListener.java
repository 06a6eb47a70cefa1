package com.garnovex.book;

import android.content.DialogInterface;

/** 余额不足对话框的取消按钮，不做处理 */
public final class BalanceDialogCancelListener implements DialogInterface.OnClickListener {
    /**
     * Does nothing on purpose; the alert dialog closes itself and no purchase is sent.
     */
    final PurchaseClickListener owner;

    public BalanceDialogCancelListener(final PurchaseClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
