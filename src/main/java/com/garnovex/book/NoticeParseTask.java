/*
 * Runs in the background and parses a notice response string through SearchResult. It stores the
 * result in the activity's tempList, then signals the handler with code 1000 to show the system
 * notice dialog.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;

import java.io.ByteArrayInputStream;

public final class NoticeParseTask implements Runnable {
    final LocationBookLibActivity activity;
    final String result;

    public NoticeParseTask(LocationBookLibActivity activity, String result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        ByteArrayInputStream bis = new ByteArrayInputStream(result.getBytes());
        activity.tempList = SearchResult.parse(bis);
        // This message is sent only after tempList is set, so the handler reads the new list.
        activity.mHander.sendEmptyMessage(1000);
    }
}
