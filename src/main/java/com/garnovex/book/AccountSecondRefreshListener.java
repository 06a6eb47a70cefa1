/*
 * Loads the next page of records when the view is clicked. It saves the list's last visible
 * position as the selected amount, moves the page index forward and reloads.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.AccountSecondActivity;

/**
 * 账户二级界面刷新事件监听
 */
final class AccountSecondRefreshListener implements View.OnClickListener{
	private AccountSecondHandler owner;
	AccountSecondRefreshListener(AccountSecondHandler owner){
		this.owner = owner;
	}
	@Override
	public final void onClick(View view){
		// The position is read before the page reloads, while the list still shows the current
		// rows.
		AccountSecondActivity.setSelectedAmount(owner.activity, AccountSecondActivity.getRecordListView(owner.activity).getLastVisiblePosition());
		AccountSecondActivity.getAndIncrementPageIndex(owner.activity);
		AccountSecondActivity.reloadPage(owner.activity);
	}

}
