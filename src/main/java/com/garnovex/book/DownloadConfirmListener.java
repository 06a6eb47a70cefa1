/*
 * Confirm action of the download dialog; bookId and downloadFreeType come from the constructor and
 * everything else from the activity's current book.
 */
package com.garnovex.book;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.service.DownloadService;

/**
 * On confirm, it stores the book and its bought goods and flags the local copy with
 * isdownload_free. It then queues the download and shows a toast.
 */
public final class DownloadConfirmListener implements
      DialogInterface.OnClickListener {
   final OnlineBookDetailActivity activity;
   final String bookId;
   final int downloadFreeType;

   public DownloadConfirmListener(OnlineBookDetailActivity activity,
                                  String bookId,
                                  int downloadFreeType) {
      this.activity = activity;
      this.bookId = bookId;
      this.downloadFreeType = downloadFreeType;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // A null or empty id makes the click do nothing, not even the toast.
      if (bookId != null && bookId.length() > 0) {
         // The current book is saved as JSON, and the text from list2String is stored under this
         // book id.
         String item = OnlineBook.toJson(activity.onlineItem);
         activity.fromOnline.addOnlineBook(item);
         String bundleContent = activity.list2String();
         activity.fromOnline.addPayedBooks(bookId, bundleContent);
         BookItem localItem =
                 LocalBookStore.getInstance(activity.mContext)
                         .getBook(bookId);
         // Only a book already in the local store is flagged, and the changed item is written back
         // with addBook.
         if (localItem != null) {
            localItem.isdownload_free = 1;
            LocalBookStore.getInstance(activity.mContext)
                    .addBook(localItem);
         }
         DownloadService.getInstance().downloadBook(bookId, downloadFreeType);
         String dlgInfo =
                 activity.mContext.getString(R.string.ebook_marked_download);
         // The book name replaces the {0} placeholder in the toast text.
         dlgInfo = dlgInfo.replace("{0}", activity.onlineItem.bookName);
         Toast.makeText(activity.mContext, dlgInfo,
                 Toast.LENGTH_SHORT).show();
      }
   }
}
