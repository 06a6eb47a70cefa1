package com.garnovex.book;

/**
 * Starts the backup download of the activity when run.
 */
final class UsrChangeRefreshTask implements Runnable {
	private UsrChangeActivity activity;
	
	UsrChangeRefreshTask(UsrChangeActivity a) {
		activity = a;
	}

	public final void run() {
		UsrChangeActivity.startGetBackupBookInfo(activity);
	}
}
