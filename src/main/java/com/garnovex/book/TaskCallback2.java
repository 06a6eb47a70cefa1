/*
 * Callback contract for a task: completion with a Bundle, failure with a TaskException, status
 * updates, and an execute hook.
 */
package com.garnovex.book;

import android.os.Bundle;

public abstract interface TaskCallback2
{
	public abstract void onComplete(Bundle paramBundle);

	public abstract void onFailed(TaskException paramSinaException);

	public abstract void onStatusUpdate(WeiboAuthError paramWeiboAuthError);

	public abstract void execute();
}
