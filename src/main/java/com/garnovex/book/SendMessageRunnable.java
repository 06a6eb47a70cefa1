/*
 * Sends message 1 to the activity's checkHandler, which RechargeMessageHandler handles by setting
 * the activity's listeners.
 */
package com.garnovex.book;

import com.garnovex.book.modifypurchase.PhoneRechargeActivity;

public final class SendMessageRunnable implements Runnable{

	private PhoneRechargeActivity activity ;
	
	public SendMessageRunnable(PhoneRechargeActivity activity){
		this.activity = activity ;
	}

	@Override
	public void run() {

		activity.checkHandler.sendEmptyMessage(1);
		
	}
}
