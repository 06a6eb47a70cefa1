/*
 * Background half of AlipayPayer.pay. It waits on the payer's lock until AlipayServiceConnection
 * stores the remote service, then runs Pay with the order data. Afterwards it clears busy,
 * unregisters the callback and unbinds, and posts the result string, or the exception text, to the
 * handler under requestCode.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

final class AlipayPayTask implements Runnable {
	private AlipayPayer payer;
	private String payData;
	private int requestCode;
	private Handler handler;
	AlipayPayTask(AlipayPayer payer, String payData, int requestCode, Handler handler) {
		super();
		this.payer = payer;
		this.payData = payData;
		this.requestCode = requestCode;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			// wait releases the lock, and the notify that AlipayServiceConnection calls under the
			// same lock wakes this thread.
			synchronized (payer.lock) {
				if (payer.service == null) {
					payer.lock.wait();
				}
			}
			payer.service.registerCallback(payer.callback);
			final String ret = payer.service.Pay(payData);
			final String logStr = "After Pay: " + ret;
			payer.busy = false;

			payer.service.unregisterCallback(payer.callback);

			payer.activity.getApplicationContext().unbindService(payer.connection);
			// 更新界面
			Message msg = new Message();
			msg.what = requestCode;
			msg.obj = ret;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// 更新界面
			Message msg = new Message();
			msg.what = requestCode;
			msg.obj = e.toString();
			handler.sendMessage(msg);
		}
	}
}
