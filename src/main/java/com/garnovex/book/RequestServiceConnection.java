package com.garnovex.book;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * When connected to BkService, this listener registers the callback and runs
 * the pending connect action.
 */
final class RequestServiceConnection implements ServiceConnection {
	private UserRequestManager manager = null;

	RequestServiceConnection(UserRequestManager manager) {
		this.manager = manager;
	}

	/**
	 * Stores the service, registers the callback and runs the connect action.
	 */
	@Override
	public final void onServiceConnected(ComponentName compName,
			IBinder serviceBinder) {
		// taskId comes from registering the callback, and that happens before onConnected runs.
		// Requests made from onConnected therefore carry it.
		this.manager.service = BkServiceStub.asInterface(serviceBinder);
		try {
			this.manager.taskId = this.manager.service
					.submit(manager.callback);
			// If submit throws, onConnected is skipped and taskId keeps its previous value.
			if (manager.onConnected != null)
				this.manager.onConnected.run();
		} catch (Exception ex) {
			UserRequestManager.LOG.error("Exception, ex: " + ex.toString());
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName compName) {

	}
}
