/*
 * Opens the upgrade screen with request code 100, so the user account screen can match the result
 * in onActivityResult.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.pay.UpGradeUserActivity;
import com.garnovex.book.pay.UserAccountActivity;

/**
 * 用户账户升级监听
 */
public final class UserAccountUpgradeListener implements View.OnClickListener {
	  private UserAccountActivity activity;
	  public UserAccountUpgradeListener(UserAccountActivity activity){
		this.activity = activity;
	  }
	  public final void onClick(View view) {
	    activity.startActivityForResult(new Intent(UserAccountActivity.getContext(activity), UpGradeUserActivity.class), 100);
	  }
}
