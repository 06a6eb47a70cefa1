/*
 * Updates the user account screen from messages on the main thread. Code 0 refreshes the balance
 * and code 1 shows a login-failed toast. Code 36 rebuilds the menu and avatar from the result of
 * refreshAccount, then refreshes the balance.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.garnovex.book.pay.UserAccountActivity;

import java.util.ArrayList;

/**
 * 用户账户消息处理
 */
public final class UserAccountHandler extends Handler{
	private UserAccountActivity activity;
	public UserAccountHandler(UserAccountActivity activity){
		this.activity = activity;
	}
	@Override
	 public final void handleMessage(Message msg){
		 switch (msg.what){
		 case 0:
			 UserAccountActivity.refreshMoneyText(activity);
			 break;
		 case 1:
			 Toast.makeText(UserAccountActivity.getContext(activity), R.string.account_login_failed, Toast.LENGTH_SHORT).show();
			 break;
		 case 36:
			 // When refreshAccount returns true, the list gets an empty adapter and the brush
			 // avatar. Otherwise it shows the menu titles with the normal avatar.
			 if (UserAccountActivity.refreshAccount(activity)){
				 UserAccountActivity.getListView(activity).setAdapter(new StringListAdapter3(UserAccountActivity.getContext(activity), new ArrayList()));
				 UserAccountActivity.getAvatar(activity).setBackgroundResource(R.drawable.writing_des_paint_brush);
			 }else {
			 UserAccountActivity.getListView(activity).setAdapter(new StringListAdapter3(UserAccountActivity.getContext(activity), UserAccountActivity.getMenuTitles(activity)));
			 UserAccountActivity.getAvatar(activity).setBackgroundResource(R.drawable.user_account_avatar);
			 }
			 // The balance text is refreshed in both branches.
			 UserAccountActivity.refreshMoneyText(activity);
			 break;
		 }
	 }

}
