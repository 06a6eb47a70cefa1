/*
 * Handles a tap on a recharge-method row. The tapped position is shifted by the list's header
 * count to index the activity's rechargeTypes list. The chosen DownloadItem is then stored as the
 * activity's current account item, and its localPath value selects the next step: the amount
 * dialog, phone recharge, or the recharge-amount list dialog.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.AdapterView;

import com.garnovex.book.pay.AccountSecondActivity;

/**
 * 充值方式列表项被点击
 */
public final class AccountRecordClickListener implements AdapterView.OnItemClickListener {

    private AccountSecondActivity activity;

    public AccountRecordClickListener(AccountSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (AccountSecondActivity.getRechargeTypes(activity) != null && AccountSecondActivity.getRechargeTypes(activity).size() >= position) {
            // Header views take the first positions of the ListView, so with one header a tap at
            // position 3 reads rechargeTypes index 2.
            int headerCount = AccountSecondActivity.getRecordListView(activity).getHeaderViewsCount();
            position -= headerCount;
            DownloadItem alipayItem = (DownloadItem) AccountSecondActivity.getRechargeTypes(activity).get(position);
            AccountSecondActivity.setAccountInfo(activity, alipayItem);
            // localPath is compared as a case-insensitive string, and values other than "1", "6"
            // or "7" do nothing beyond storing the item.
            if (AccountSecondActivity.getAccountInfo(activity) != null && AccountSecondActivity.getAccountInfo(activity).localPath != null) {
                if ("1".equalsIgnoreCase(AccountSecondActivity.getAccountInfo(activity).localPath)) {
                    AccountSecondActivity.showAmountDialog(activity, AccountSecondActivity.getAccountInfo(activity));
                } else if ("6".equalsIgnoreCase(AccountSecondActivity.getAccountInfo(activity).localPath)) {
                    AccountSecondActivity.startPhoneRecharge(activity);
                } else if ("7".equalsIgnoreCase(AccountSecondActivity.getAccountInfo(activity).localPath)) {
                    AccountSecondActivity.showRechargeAmountDialog(activity, AccountSecondActivity.getAccountInfo(activity));
                }
            }
        }
    }
}
