/*
 * Holds the state for one Alipay payment at a time: the lock and remote service that
 * AlipayServiceConnection fills in, the busy flag, and the requesting activity. pay binds to the
 * service when none is connected and hands the work to an AlipayPayTask thread, which waits for
 * the binding before paying.
 */
package com.garnovex.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public final class AlipayPayer {
	static String logTag = "MobileSecurePayer";
	Integer lock = 0;
	IAlixPay service = null;
	boolean busy = false;
	Activity activity = null;

	// 尝试连接密保插件
	ServiceConnection connection = new AlipayServiceConnection(this);

	IRemoteServiceCallback callback = new AlipayRemoteCallback(this);

	/**
	 * 向安全支付控件申请支付
	 * 
	 * @param strOrderInfo
	 *            订单信息
	 * @param callback
	 *            服务完成后的回调，Message.what固定为1001，Message.obj是处理后的信息。
	 * @param myWhat
	 *            未使用。
	 * @param hackActivity
	 *            请求插件服务的Activity。
	 * @return true：请求正常发出。false：已经在服务进行中。
	 */
	public final boolean pay(final String strOrderInfo, final Handler callback, final int myWhat, Activity hackActivity) {
		// A second call while busy returns false and leaves the running payment alone;
		// AlipayPayTask clears busy after Pay returns.
		if (busy) {
			return false;
		} else {
			busy = true;
		}

		activity = hackActivity;

		if (service == null) {

			activity.getApplicationContext().bindService(new Intent(IAlixPay.class.getName()), connection, Context.BIND_AUTO_CREATE);
		}
		Thread payThread = (new Thread(new AlipayPayTask(this, strOrderInfo, 1001, callback)));
		payThread.start();
		return true;
	}

}
