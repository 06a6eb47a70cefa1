/*
 * Maps a tap in the recharge-amount list to an action. The first five rows request a payment URL
 * for a fixed amount, and any other row opens the custom-amount input dialog. Whatever row is
 * picked, the amount-list dialog is then dismissed and its stored reference cleared.
 */
package com.garnovex.book;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.garnovex.book.pay.AccountSecondActivity;

/**
 * 充值，点击列表中的金额
 */
public final class AccountAmountPickListener implements AdapterView.OnItemClickListener {


    private AccountSecondActivity activity;


    public AccountAmountPickListener(AccountSecondActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions are raw list indexes: 0 gives 10, 1 gives 20, 2 gives 30, 3 gives 50 and 4
        // gives 100, while 5 or above falls to the input-dialog branch.
        if (position == 0) {
            AccountSecondActivity.requestAlipayUrl(activity, 10);
        } else if (position == 1) {
            AccountSecondActivity.requestAlipayUrl(activity, 20);
        } else if (position == 2) {
            AccountSecondActivity.requestAlipayUrl(activity, 30);
        } else if (position == 3) {
            AccountSecondActivity.requestAlipayUrl(activity, 50);
        } else if (position == 4) {
            AccountSecondActivity.requestAlipayUrl(activity, 100);
        } else {
            // 手动输入金额
            AccountSecondActivity.showInputDialog(activity);
        }
        // This runs for every branch, including the custom amount, so the list dialog closes while
        // the newly shown input dialog stays open.
        AccountSecondActivity.getRechargeAmountDialog(activity).dismiss();
        AccountSecondActivity.clearRechargeAmountDialog(activity, (Dialog) null);
    }
}
