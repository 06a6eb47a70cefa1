/*
 * Posted by RenrenRequestListener.onBatch to the main thread, it shows the update-success toast
 * with the activity's host context.
 */
package com.garnovex.book;

import android.widget.Toast;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

final class ToastRunnable implements Runnable {
	
	private RenrenRequestListener owner;
	
	ToastRunnable(final RenrenRequestListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		
		Toast.makeText(InviteContentSendActivity.getHostContext(owner.activity),
				R.string.update_status_success_tip,
				Toast.LENGTH_LONG).show();
	}

}
