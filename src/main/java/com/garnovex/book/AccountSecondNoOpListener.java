/*
 * Click listener that does nothing, for dialog buttons that only need to close the dialog.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.pay.AccountSecondActivity;

/**
 * 二级空动作对话框事件监听
 */
public final class AccountSecondNoOpListener implements DialogInterface.OnClickListener{
	/**
	 * The activity argument is accepted but not kept.
	 */
	@SuppressWarnings("unused")
	public AccountSecondNoOpListener(AccountSecondActivity activity){
		
	}
	@Override
	public final void onClick(DialogInterface dialog, int id){
		
	}
}
