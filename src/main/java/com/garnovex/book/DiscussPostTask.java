/*
 * Posts a comment in the background. It builds a request URL from the discussion activity's book
 * id, comment and score, downloads the reply to a local file, and stores the returned task id on
 * the activity.
 */
package com.garnovex.book;

import android.content.Context;

import com.garnovex.book.activity.MyDiscussActivity;

final class DiscussPostTask implements Runnable {

    DiscussPostTask(DiscussSubmitClickListener listener) {
        this.listener = listener;
    }

    final DiscussSubmitClickListener listener;

    @Override
    public final void run() {
        try {
            Context context = listener.activity.context;
            // The comment arrives already URL-encoded by DiscussSubmitClickListener; the book id
            // and score are appended as they are.
            final String mkdowloadUrl = RequestUrls.postCommentUrl() +
                    "bookid=" + listener.activity.bookId + "&comment=" + listener.activity.formatDiscussion
                    + "&score=" + listener.activity.score;
            MyDiscussActivity.log.error("mkdowloadUrl: " + mkdowloadUrl);
            final String localFilePath = StoragePaths.discussionBackUri();
            listener.activity.nCheckDiscussPostId = listener.activity.m_SH.downloadFile(mkdowloadUrl,
                    localFilePath, false, false, null, null);
            // A negative task id means the download could not start; only a log entry is written.
            if (listener.activity.nCheckDiscussPostId < 0) {
                MyDiscussActivity.log.error("Failed to check myDiscussion success or fail task failed");
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the thread ends without rethrowing.
            MyDiscussActivity.log.error("e: " + e.toString());
        }
    }
}
