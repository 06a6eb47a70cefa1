/*
 * Reacts to a change in observed content by setting the activity's static loadState to 2 and
 * sending message 16 to its uiHandler.
 */
package com.garnovex.book;

import android.database.ContentObserver;
import android.os.Handler;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class ChapterObserver extends ContentObserver {
	private NewReadContentActivity activity;

	public ChapterObserver(NewReadContentActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange) {
		NewReadContentActivity.loadState = 2;
		activity.uiHandler.sendEmptyMessage(16);
	}
}
