/*
 * Message handler for the content-send activity: what equal to 1 makes it bind the switch
 * listeners, and any other value is ignored.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

public final class ContentSendHandler extends Handler {
	
	private InviteContentSendActivity activity;
	
	public ContentSendHandler(final InviteContentSendActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		
		switch (msg.what) {
		case 1:
			InviteContentSendActivity.bindSwitchListeners(activity);
			break;

		default:
			break;
		}
	}
}
