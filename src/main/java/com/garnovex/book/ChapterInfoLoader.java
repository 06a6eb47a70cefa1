/*
 * Runnable that calls the activity's getBookChapterInfo with the current book's id and false as
 * the second argument.
 */
package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class ChapterInfoLoader implements Runnable {
   final OnlineBookDetailActivity activity;

   public ChapterInfoLoader(OnlineBookDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      activity.getBookChapterInfo(activity.onlineItem.bookId, false);
   }
}
