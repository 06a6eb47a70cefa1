/*
 * Closes the user account screen when the view is clicked.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.UserAccountActivity;

/**
 * 用户账户界面关闭事件监听
 */
public final class UserAccountCloseListener implements View.OnClickListener {
  private UserAccountActivity activity;
  public UserAccountCloseListener(UserAccountActivity activity){
	this.activity = activity;
  }
  public final void onClick(View view){
    activity.finish();
  }

}
