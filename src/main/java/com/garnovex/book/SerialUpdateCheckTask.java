package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;

/**
 * Queues one serial update check by handing a URL and a storage URI to m_SH.downloadFile, then stores
 * the returned id on the activity.
 */
public final class SerialUpdateCheckTask implements Runnable {
	public SerialUpdateCheckTask(LocationBookLibActivity activity, String data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public final void run() {
		LocationBookLibActivity.log.debug("data: " + this.data);
		// The second argument is passed as an empty string, so the URL depends only on data.
		String url = RequestUrls.checkUpdateUrl(this.data, "");
		String uri = StoragePaths.serialUri();
		// The result goes straight into nSerialTaskId, so a failed call leaves a negative value
		// there. Each run also replaces the id from any earlier run.
		this.activity.nSerialTaskId = this.activity.m_SH.downloadFile(url, uri, false, false, null, null);
		// A negative id is the only failure this checks. It is logged and not retried.
		if (this.activity.nSerialTaskId < 0)
			LocationBookLibActivity.log.error("Failed to check Serial update tsk");
	}

	/**
	 * Both fields are set once in the constructor. Running the same instance twice queues a second
	 * task with the same data.
	 */
	final LocationBookLibActivity activity;
	final String data;
}
