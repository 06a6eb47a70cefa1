package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.freeobtainmoney.FreeObtainMainActivity;

final class FreeObtainPurchaseListener implements DialogInterface.OnClickListener {
    private FreeObtainItemClickListener owner;

    FreeObtainPurchaseListener(FreeObtainItemClickListener parent) {
        owner = parent;
    }

    /**
     * Login prompt's positive button. 102 is the request code passed to openUpgradePage on the data
     * manager.
     */
    public final void onClick(DialogInterface dialog, int which) {
        FreeObtainMainActivity.getDataManager(owner.activity).openUpgradePage(owner.activity, 102);
    }
}
