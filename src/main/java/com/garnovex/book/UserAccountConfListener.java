/*
 * Opens the account settings screen with request code 102, so the user account screen can match
 * the result in onActivityResult.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.pay.AccountConfActivity;
import com.garnovex.book.pay.UserAccountActivity;

/**
 * 用户账户设置监听
 */
public final class UserAccountConfListener implements View.OnClickListener {
	  private UserAccountActivity activity;
	  public UserAccountConfListener(UserAccountActivity activity){
		this.activity = activity;
	  }
	  public final void onClick(View view) {
	    activity.startActivityForResult(new Intent(UserAccountActivity.getContext(activity), AccountConfActivity.class), 102);
	  }

}
