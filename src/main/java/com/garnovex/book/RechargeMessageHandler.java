/*
 * Maps message codes to PhoneRechargeActivity steps on the handler's thread: 1 sets listeners, 2
 * refreshes operators, and 3 and 4 check the recharge result. Other codes are ignored.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

import com.garnovex.book.modifypurchase.PhoneRechargeActivity;

public final class RechargeMessageHandler extends Handler{
	
	private PhoneRechargeActivity activity ;
	
	public RechargeMessageHandler(PhoneRechargeActivity activity){
		this.activity = activity ;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
	
		// Because dispatchMessage itself is overridden, Runnables posted to this handler are not
		// run; only the what code is acted on.
		switch (msg.what){
			case 1 :
				PhoneRechargeActivity.setListeners(activity);
				break ;
				
			// operator list loaded from file
			case 2 :
				PhoneRechargeActivity.updateOperators(activity);
				break ;
				
			case 3 :
				// Unlike code 4, this path replaces the current progress with a check-recharge
				// progress dialog and leaves the retry flag unchanged.
				PhoneRechargeActivity.hideProgress(activity);
				String msg_dialog = activity.getString(R.string.msg_check_recharge);
				PhoneRechargeActivity.setProgressDialog(activity, PhoneRechargeActivity.showProgressDialog(activity, msg_dialog, false));
				PhoneRechargeActivity.checkRechargeResult(this.activity);
				break ;
				
			case 4 :	
				PhoneRechargeActivity.setCanRetry(activity,false);
				PhoneRechargeActivity.checkRechargeResult(this.activity);
				break ;
				
				default:
					break ;
		}
	}
}
