/*
 * Posted by RenrenRequestListener.onData to the main thread, it always shows the update-failed
 * toast, and only for error codes -7 and -4 it also calls PhoneLogoCallback.clearRenrenWeiboAll
 * and restarts authorization.
 */
package com.garnovex.book;

import android.widget.Toast;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

final class ErrorToastRunnable implements Runnable {
	
	private RenrenRequestListener owner;
	private int errorCode;
	
	ErrorToastRunnable(RenrenRequestListener owner, int errorCode) {
		this.owner = owner;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {

		Toast.makeText(InviteContentSendActivity.getHostContext(owner.activity),
				R.string.update_status_error_tip, Toast.LENGTH_LONG).show();
		
		// 重新绑定
		if(errorCode == -7 || errorCode == -4) {
			PhoneLogoCallback.clearRenrenWeiboAll(InviteContentSendActivity.getHostContext(owner.activity));
			InviteContentSendActivity.startRenrenAuth(owner.activity);
		}	
	}

}
