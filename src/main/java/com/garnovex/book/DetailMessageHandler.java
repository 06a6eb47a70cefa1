/*
 * Handler bound to the looper of the thread that creates it; it turns numbered messages from
 * background tasks into UI updates on the detail activity. Message 1 opens the reader for the book
 * id in msg.obj, 4 shows the related list and 5 shows the chapter directory. Messages 6 and 11
 * refresh the bought and download state, and 7 and 8 disable and enable eachDescDownload. Message
 * 9 updates the progress text, 10 swaps progress views, and unknown codes are ignored.
 */
package com.garnovex.book;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.garnovex.book.activity.OnlineBookDetailActivity;
import com.garnovex.book.newpage.NewReadContentActivity;

public final class DetailMessageHandler extends Handler {
   final OnlineBookDetailActivity activity;

   public DetailMessageHandler(OnlineBookDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message msg) {
      int what = msg.what;
      switch (what) {
         case 1:
            String bookId = (String) msg.obj;
            // A null or empty id in msg.obj opens nothing.
            if (bookId != null && bookId.length() > 0) {
               Intent intent = new Intent();
               intent.putExtra("book_id", bookId);
               intent.setClass(activity.mContext,
                       NewReadContentActivity.class);
               activity.startActivity(intent);
            }
            break;
         case 2:
            activity.ShowReadOrCancelEachBook();
            break;
         case 3:
            activity.initTextView();
            activity.initTextviewListener();
            break;
         // Applies only while the detail view is showing and the related list exists; otherwise
         // the message is dropped.
         case 4:
            //message to show relation
            if (activity.detailView == DetailView.detail &&
                    activity.bookItemListRelated != null) {
               // A new adapter is built on every message, wrapping the current related list.
               activity.onlineAdapter = new BookTitleAdapter(activity.mContext,
                       activity.bookItemListRelated);
               activity.bookListviewFamilar.setAdapter(activity.onlineAdapter);
               activity.firstLinear.setVisibility(View.VISIBLE);
               activity.secondLinear.setVisibility(View.GONE);
            }
            break;
         case 5:
            // Ignored unless the requested book id matches the current book, ignoring case, and
            // the directory view is active.
            if (activity.requestBookId.equalsIgnoreCase(
                    activity.onlineItem.bookId) &&
                    activity.detailView == DetailView.directory) {
               if (activity.allChapterItemList != null && activity.allChapterItemList.size() > 0) {
                  // Both branches build a fresh adapter from the current chapter list, page groups
                  // and bought callback, then attach it.
                  if (activity.expandableAdapter == null) {
                     activity.expandableAdapter =
                             new GroupedBookAdapter(activity.mContext,
                                     activity.allChapterItemList,
                                     activity.freeAndChargeSplit,
                                     activity.boughtParamCallBack);
                     activity.expandableListviewDirectory.setAdapter(
                             activity.expandableAdapter);
                  } else {
                     activity.expandableAdapter =
                             new GroupedBookAdapter(activity.mContext,
                                     activity.allChapterItemList,
                                     activity.freeAndChargeSplit,
                                     activity.boughtParamCallBack);
                     activity.expandableListviewDirectory.setAdapter(
                             activity.expandableAdapter);
                  }
                  activity.expandableListviewDirectory.setVisibility(View.VISIBLE);
                  // Opens group 0 so the first chapters are visible at once.
                  activity.expandableListviewDirectory.expandGroup(0);
                  activity.bookListviewFamilar.setVisibility(View.GONE);
                  activity.firstLinear.setVisibility(View.VISIBLE);
                  activity.secondLinear.setVisibility(View.GONE);
               } else {
                  // A null or empty chapter list shows a content-empty toast instead.
                  Toast.makeText(activity.mContext, R.string.ebook_content_empty,
                          Toast.LENGTH_LONG).show();
               }
            }
            break;
         case 6:
            activity.setBoughtNewVersionState();
            activity.setDownloadNewVersionState();
            break;
         case 7:
            activity.eachDescDownload.setEnabled(false);
            break;
         case 8:
            activity.eachDescDownload.setEnabled(true);
            break;
         case 9:
            if (activity.mProgress != null) {
               // Only a progress dialog that exists gets its text changed; a null one is left
               // alone.
               activity.mProgress.setMessage(activity.getString(
                       R.string.pls_wait_message));
            }
            break;
         case 10:
            // Hides the content progress first, then shows the online one.
            activity.showContentProgress(false);
            activity.showOnlineContentProgress();
            break;
         case 11:
            activity.setBoughtNewVersionState();
            activity.setDownloadNewVersionState();
            break;
         default:
            break;
      }
   }
}
