/*
 * Runs a logout through the service while a content progress indicator is shown.
 * onServiceConnected starts the task, and either its callback or a user cancel leads to message 1
 * being sent to LogoutHandler 2000 ms later.
 */
package com.garnovex.book.pay;

import com.garnovex.book.R;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.garnovex.book.LogoutHandler;
import com.garnovex.book.loginclient.BasicActivity;

/**
 * 注销界面
 */
public class LogoutActivity extends BasicActivity {
	private int taskId = -1;

	private long delayMillis = 2000L;

	private Handler handler = new LogoutHandler(this);

	@Override
	protected void onContentProgressCanceled() {
		// A cancel before the service connects passes the initial -1 to cancelTask.
		this.m_SH.cancelTask(this.taskId);
		this.handler.sendEmptyMessageDelayed(1, this.delayMillis);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams localLayoutParams = window.getAttributes();
			if (localLayoutParams != null) {
				localLayoutParams.width = -1;
				window.setAttributes(localLayoutParams);
			}
		}

		setContentView(R.layout.logout);
	}

	@Override
	public void onServiceCallback(Bundle bundle) {
		int msgTaskId = bundle.getInt("taskid", -1111);
		// Only the logout task's own callback hides the progress and schedules message 1.
		if (this.taskId == msgTaskId) {
			showContentProgress(false, "");
			this.handler.sendEmptyMessageDelayed(1, this.delayMillis);
		}
	}

	@Override
	public void onServiceConnected() {
		this.taskId = this.m_SH.logout();
		showContentProgress(true, "");
	}
}
