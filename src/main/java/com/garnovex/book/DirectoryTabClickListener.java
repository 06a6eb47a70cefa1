/*
 * Switches the online book detail screen to its chapter directory tab. Chapters already loaded are
 * shown through message 5; otherwise the chapter list is requested.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class DirectoryTabClickListener implements View.OnClickListener {
    public DirectoryTabClickListener(OnlineBookDetailActivity ac) {
        this.activity = ac;
    }

    private final OnlineBookDetailActivity activity;

    @Override
    public final void onClick(View view) {
        // Ignored when the directory tab is already active.
        if (activity.detailView != DetailView.directory) {
            activity.detailView = DetailView.directory;
            activity.setViewGroupShow();
            activity.mHandler.sendEmptyMessage(6);
            if (activity.allChapterItemList != null && activity.allChapterItemList.size() > 0) {
                activity.mHandler.sendEmptyMessage(5);
            } else {
                // get book chapter directory info
                if (activity.nDownloadDirectoryId < 0) {
                    // Only a negative nDownloadDirectoryId lets this request start; any other
                    // value skips it. The flag here is true, while BookChapterInfoTask passes
                    // false.
                    activity.getBookChapterInfo(activity.onlineItem.bookId, true);
                }
            }
        }
    }
}
