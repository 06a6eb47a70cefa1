/*
 * Callback registered with the Alipay service while a payment runs; only startActivity does any
 * work, launching the requested component from the payer's current activity.
 */
package com.garnovex.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.alipay.android.app.IRemoteServiceCallback;

final class AlipayRemoteCallback extends IRemoteServiceCallback.Stub {
	private AlipayPayer payer;
	AlipayRemoteCallback(AlipayPayer payer) {
		super();
		this.payer = payer;
	}

	@Override
	public boolean isHideLoadingScreen() throws RemoteException {
		return false;
	}

	@Override
	public void payEnd(boolean arg0, String arg1) throws RemoteException {
	}

	@Override
	public void startActivity(String name, String pkg, int flag, Bundle extra) throws RemoteException {
		Intent intent = new Intent("android.intent.action.MAIN", null); //$NON-NLS-1$

		// A null extra is replaced so the CallingPid entry, which carries flag, has a bundle to go
		// into.
		if (extra == null) {
			extra = new Bundle();
		}

		try {
			extra.putInt("CallingPid", flag); //$NON-NLS-1$
			intent.putExtras(extra);
		} catch (Exception e) {
			e.printStackTrace();
		}

		intent.setClassName(name, pkg);
		payer.activity.startActivity(intent);
	}
}
