package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.activity.OnlineBookPurchaseActivity;

/** 转到登陆界面 */
public final class OnlineLoginDialogListener implements DialogInterface.OnClickListener {
    /**
     * Dialog button that opens the account binding (upgrade) screen, with the result returned
     * under request code 101.
     */
    final OnlineBookPurchaseActivity activity;

    public OnlineLoginDialogListener(final OnlineBookPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.bookOnline.openUpgradePage(activity, 101);
    }

}
