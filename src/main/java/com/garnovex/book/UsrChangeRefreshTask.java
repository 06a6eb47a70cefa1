package com.garnovex.book;

/**
 * Calls refreshAllListView on the activity when run.
 */
final class UsrChangeRefreshTask implements Runnable {
	private UsrChangeActivity activity;
	
	UsrChangeRefreshTask(UsrChangeActivity a) {
		activity = a;
	}

	public final void run() {
		activity.refreshAllListView();
	}
}
