/*
 * Runnable that queues a download of one page of a book's comments into the shared all-discussion
 * file and stores the returned task id on the activity, adding it to the activity's task set when
 * it is not negative.
 */
package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class AllDiscussionDownloader implements Runnable {
   final OnlineBookDetailActivity activity;
   final String bookId;

   public AllDiscussionDownloader(OnlineBookDetailActivity activity, String bookId) {
      this.activity = activity;
      this.bookId = bookId;
   }

   @Override
   public final void run() {
      try {
         // Start offset of the page; page index 2 with 10 items per page gives pos=20.
         int position = activity.currentPageIndex * activity.ITEM_CNT_OF_PAGE;
         String bookIdUrl = RequestUrls.commentQueryUrl(activity.mContext) + "bookid="
                 + bookId + "&pos=" + position + "&cnt=" +
                 activity.ITEM_CNT_OF_PAGE;
         String allDiscussionFilePath = StoragePaths.allDiscussionUri();
         activity.nCheckAllDiscussionId = activity.m_SH.downloadFile(bookIdUrl,
                 allDiscussionFilePath, false, false, null, null);
         if (activity.nCheckAllDiscussionId >= 0) {
            activity.taskSet.add(activity.nCheckAllDiscussionId);
         } else {
            OnlineBookDetailActivity.log.error("nCheckAllDiscussionId download all discussion task has failed");
         }
      } catch (Exception ee) {
      }
   }
}
