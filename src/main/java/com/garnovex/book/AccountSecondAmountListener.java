/*
 * Handles a tap in the amount list of the second-level account screen. Rows 0 to 2 save a record
 * with a fixed amount for the current account's tag; any other row opens the password dialog. In
 * every case the amount dialog is then closed.
 */
package com.garnovex.book;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.garnovex.book.pay.AccountSecondActivity;

/**
 * 二级账户消费金额事件监听
 */
public final class AccountSecondAmountListener implements AdapterView.OnItemClickListener{
	private AccountSecondActivity activity;
	public AccountSecondAmountListener(AccountSecondActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id){
		// Each row maps to a fixed amount string: row 0 gives "10", row 1 gives "30" and row 2
		// gives "50". For example, a tap on row 1 saves "30".
		if (position == 0){//可充值消费金额
			AccountSecondActivity.saveRecord(activity, AccountSecondActivity.getAccountInfo(activity).tag, "10");
		}else if (position == 1){
			AccountSecondActivity.saveRecord(activity, AccountSecondActivity.getAccountInfo(activity).tag, "30");
		}else if (position == 2){
			AccountSecondActivity.saveRecord(activity, AccountSecondActivity.getAccountInfo(activity).tag, "50");
		}else {
			AccountSecondActivity.showPasswordDialog(activity);
		}
		// The dialog is dismissed before null is handed to clearAmountDialog, because
		// getAmountDialog must still return the dialog when dismiss is called.
		AccountSecondActivity.getAmountDialog(activity).dismiss();
		AccountSecondActivity.clearAmountDialog(activity, (Dialog) null);
	}

}
