/*
 * Closes the nickname dialog without saving when the cancel button is clicked.
 */
package com.garnovex.book;

import android.view.View;

/**
 * 取消昵称修改事件监听
 */
final class NickNameCancelListener implements View.OnClickListener{
	private NickNameDialog dialog;
	NickNameCancelListener(NickNameDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View view){
      dialog.dismiss();
    }
}
