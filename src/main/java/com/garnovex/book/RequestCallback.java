/*
 * Routes each status bundle from the service: if the manager's activity exists, is not paused and
 * handleSystemResult consumes the result, nothing else runs. Otherwise the handler filed under the
 * bundle's taskid is called and its entry removed, and the fallback handler is used when the
 * lookup gives null, which includes entries stored as null.
 */
package com.garnovex.book;

import android.os.Bundle;

/**
 * The listener when a request is handled.
 */
final class RequestCallback extends BkServiceCallbackStub {
	private UserRequestManager manager = null;

	RequestCallback(UserRequestManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onStatusChanged(Bundle param) {
		int taskId = param.getInt("taskid");
		String objName = param.getString("__obj");
		String actionName = param.getString("__action");
		int errCode = param.getInt("errcode", 0);
		String errMsg = param.getString("errmsg");

		Integer taskIdObj = new Integer(taskId);
		UserRequestManager.LOG
				.fine("callback. id=" + manager.taskId + ", param: " + objName
						+ ", " + actionName);
		if (!(manager.activity != null && !manager.activity.isPaused() && manager
				.handleSystemResult(objName, actionName, errCode, errMsg, param))) {
			ResultHandler handler = null;
			synchronized (manager.pendingHandlers) {
				handler = (ResultHandler) manager.pendingHandlers
						.get(taskIdObj);
			}
			if (handler != null) {
				handler.handle(param);
			}
			// Removed even when no handler was found, so any later bundle with the same id reaches
			// the fallback handler.
			synchronized (manager.pendingHandlers) {
				manager.pendingHandlers.remove(taskIdObj);
			}
			if (handler == null && manager.fallbackHandler != null) {
				manager.fallbackHandler.handle(param);
			}
		}
	}
}
