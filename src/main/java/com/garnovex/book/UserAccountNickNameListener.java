/*
 * Opens a new nickname dialog on the user account screen when the view is clicked.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.UserAccountActivity;

/**
 * 昵称监听
 */

public final class UserAccountNickNameListener implements View.OnClickListener {
	private UserAccountActivity activity;
	  public UserAccountNickNameListener(UserAccountActivity activity){
		this.activity = activity;
	  }
  public final void onClick(View view)
  {
    new NickNameDialog(activity ,UserAccountActivity.getContext(activity)).show();
  }
}
