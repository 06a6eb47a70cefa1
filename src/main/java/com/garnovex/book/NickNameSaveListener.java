/*
 * Saves the nickname typed in the dialog. Valid input is stored as pending, a modify-nick task
 * starts, the dialog closes and a progress indicator appears. Invalid input shows an error message
 * inside the dialog instead.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.book.pay.UserAccountActivity;

/**
 * 保存昵称按钮监听
 */
final class NickNameSaveListener implements View.OnClickListener{
	private NickNameDialog dialog;
	private EditText input;
	private TextView errorView;
	NickNameSaveListener(NickNameDialog dialog ,EditText input ,TextView errorView){
		this.dialog = dialog;
		this.input = input;
		this.errorView = errorView;
	}
	@Override
	public final void onClick(View view){
	      String tempStr = input.getText().toString();
	      // At least two characters are required. An empty or one-character entry falls through to
	      // the error display.
	      if ((tempStr != null) && (tempStr.length() > 1)){
	        // The pending nickname is stored before the modifyNick task starts.
	        UserAccountActivity.setPendingNickname(dialog.activity, tempStr);
	        int taskId = dialog.activity.m_SH.modifyNick(tempStr);
	        // A task id of zero or less is only logged. The dialog still closes and the progress
	        // indicator still shows.
	        if (taskId <= 0)
	        	UserAccountActivity.getLogger().error("start task to modify nick name");
	        dialog.dismiss();
	        UserAccountActivity.showProgress(dialog.activity, true, dialog.activity.getString(R.string.account_update_nick_name));
	        return;
	      }
	      errorView.setVisibility(View.VISIBLE);
	      String errorMsg = dialog.activity.getResources().getString(R.string.account_nick_name_no_avaliable_msg);
	      errorView.setText(errorMsg);
	    }

}
