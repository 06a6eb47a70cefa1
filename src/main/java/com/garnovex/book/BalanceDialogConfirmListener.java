package com.garnovex.book;

import android.content.DialogInterface;

/** 余额不足时转到充值界面 */
public final class BalanceDialogConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Opens the recharge page; the purchase screen refreshes the balance when it comes back.
     */
    final PurchaseClickListener owner;

    public BalanceDialogConfirmListener(final PurchaseClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 102 is the purchase screen's REQUEST_RECHARGE_VALUE.
        owner.activity.bookOnline.openRechargePage(owner.activity, 102);
    }
}
