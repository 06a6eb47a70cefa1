/*
 * Dialog button listener that passes firstChapterId and true to readOneChapter; the id is read at
 * click time, not when the listener is built.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class ReadFirstChapterListener implements
      DialogInterface.OnClickListener {
   final OnlineBookDetailActivity activity;

   public ReadFirstChapterListener(OnlineBookDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface,
                             int which) {
      activity.readOneChapter(activity.firstChapterId,
              true);
   }
}
