/*
 * Routes taps on the FreeObtainMainActivity list by row position. Row 0 opens the Youmi offers
 * wall for a user whose account is not empty, or otherwise shows a confirm dialog whose OK button
 * goes to FreeObtainPurchaseListener and whose other button goes to FreeObtainCancelListener. Row
 * 1 calls openInviteFriends, and any other position does nothing.
 */
package com.garnovex.book;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.garnovex.book.freeobtainmoney.FreeObtainMainActivity;

import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public final class FreeObtainItemClickListener implements AdapterView.OnItemClickListener {
    final FreeObtainMainActivity activity;

    public FreeObtainItemClickListener(FreeObtainMainActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (position == 0) {
            boolean accountEmpty = AuthHelper.isAccountEmpty(FreeObtainMainActivity.getHostContext(activity));
            if (!accountEmpty) {
                // setUserID runs before showOffers, so the offers wall opens with the stored
                // user_id already set.
                YoumiPointsManager.setUserID(AuthHelper.getAccountValue(FreeObtainMainActivity.getHostContext(activity), "user_id"));
                YoumiOffersManager.showOffers(FreeObtainMainActivity.getHostContext(activity), 0, new OffersCallback());
            } else {
                // Reached when the account is empty; the prompt text comes from
                // to_update_normal_user.
                String loginStr = FreeObtainMainActivity.getHostContext(activity).getString(R.string.to_update_normal_user);
                new AlertDialog.Builder(FreeObtainMainActivity.getHostContext(activity)).setTitle(R.string.confirm_choice).setMessage(loginStr)
                        .setPositiveButton(R.string.btn_ok, new FreeObtainPurchaseListener(this))
                        .setNegativeButton(R.string.not_sure, new FreeObtainCancelListener(this)).show();
            }
        } else if (position == 1) {
        	// Row 1 needs no account check.
        	FreeObtainMainActivity.openInviteFriends(activity);
        }
    }
}
