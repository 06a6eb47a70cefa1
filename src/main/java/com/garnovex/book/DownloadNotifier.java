/*
 * Turns download task callbacks into Android Handler messages on the owner DownloadHost. Start and
 * progress post empty messages. Error, import and completion post a Message with the book id in
 * obj, and are dropped while mDownloadHander is null. The owner must be set, through the
 * one-argument constructor, before any callback runs.
 */
package com.garnovex.book;

import android.os.Message;

public class DownloadNotifier {
	public DownloadHost owner;

	public DownloadNotifier() {
	}

	public DownloadNotifier(DownloadHost host) {
		this.owner = host;
	}

	public void onTaskStarted(int tskId, String bookId) {
		owner.mDownloadHander.sendEmptyMessage(13);
	}

	public void onTaskProgress(int tskId, String bookId, long value, long max) {
		// Progress is posted to mHander, not mDownloadHander, and the value and max reach only the
		// debug log.
		owner.mHander.sendEmptyMessage(36);

		DownloadHost.log.debug("value: " + value + ", max: " + max + ", tskId: " + tskId + ", bookId: " + bookId);
	}

	public void onTaskError(int tskId, String bookId, Throwable e) {
		if (owner.mDownloadHander != null) {
			Message msg = new Message();
			msg.what = 9;
			msg.obj = bookId;
			owner.mDownloadHander.sendMessage(msg);
		}
	}

	public void onBookImported(String bookId) {
		if (owner.mDownloadHander != null) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = bookId;
			owner.mDownloadHander.sendMessage(msg);
		}
	}

	public void onTaskCompleted(int tskId, String bookId) {
		DownloadHost.log.debug("taskCompleted, task: " + tskId + ", bookId: " + bookId);
		if (owner.mDownloadHander != null) {
			Message msg = new Message();
			msg.what = 10;
			msg.obj = bookId;
			owner.mDownloadHander.sendMessage(msg);
		}
	}
}
