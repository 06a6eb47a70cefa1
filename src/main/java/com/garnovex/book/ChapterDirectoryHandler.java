/*
 * Handler that reacts to message code 100 by calling refleshListViewData on the chapter directory
 * activity; every other code is ignored.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;

import com.garnovex.book.activity.ChapterDirectoryActivity;

public final class ChapterDirectoryHandler extends Handler {
    final ChapterDirectoryActivity activity;
    
    public ChapterDirectoryHandler(ChapterDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			activity.refleshListViewData();
			break;
		default:
			break;
		}
	}
}
