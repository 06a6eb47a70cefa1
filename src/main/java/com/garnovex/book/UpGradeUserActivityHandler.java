/*
 * Turns upgrade-result messages into user feedback on the main thread. Codes 0, 1 and 4 show a
 * long toast and code 3 shows a dialog with the collected error text. Any other code is ignored.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.garnovex.book.pay.UpGradeUserActivity;

/**
 * 用户升级消息处理handle
 */
public final class UpGradeUserActivityHandler extends Handler{
	private UpGradeUserActivity activity;
	public UpGradeUserActivityHandler(UpGradeUserActivity activity){
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg){
		switch(msg.what){
		  case 0://升级成功
			  // On success, an account that contains "@" gets a toast saying activation is still
			  // needed; any other account gets a plain success toast.
			  if (UpGradeUserActivity.getAccount(activity).contains("@"))//邮箱
				  Toast.makeText(UpGradeUserActivity.getContext(activity), R.string.register_register_success_need_activate, Toast.LENGTH_LONG).show();
			  else 
				  Toast.makeText(UpGradeUserActivity.getContext(activity), R.string.register_register_success_ok, Toast.LENGTH_LONG).show();
			  break;
		  case 1:
			  Toast.makeText(UpGradeUserActivity.getContext(activity), R.string.register_register_failed, Toast.LENGTH_LONG).show();
			  break;
		  case 4://升级失败
			  Toast.makeText(UpGradeUserActivity.getContext(activity), R.string.register_register_check_failed, Toast.LENGTH_LONG).show();
			  break;
		  case 3://错误信息
			  // The error buffer is read when the message arrives, so it must be filled before
			  // code 3 is sent.
			  UpGradeUserActivity.showMessageDialog(activity, UpGradeUserActivity.getErrorBuffer(activity).toString());
			  break;
		}
	}
}
