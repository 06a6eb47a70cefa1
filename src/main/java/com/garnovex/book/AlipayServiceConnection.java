/*
 * Binding listener for AlipayPayer: on connect it stores the service interface and wakes the
 * AlipayPayTask waiting on the payer's lock; on disconnect it clears the service so the next pay
 * binds again.
 */
package com.garnovex.book;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

final class AlipayServiceConnection implements ServiceConnection {
	private AlipayPayer payer;
	AlipayServiceConnection(AlipayPayer payer) {
		super();
		this.payer = payer;
	}

	public void onServiceConnected(ComponentName className, IBinder service) {
		synchronized (payer.lock) {
			payer.service = IAlixPay.Stub.asInterface(service);
			payer.lock.notify();
		}
	}

	public void onServiceDisconnected(ComponentName className) {
		payer.service = null;
	}
};
