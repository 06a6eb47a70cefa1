/*
 * Static builders for confirm, error, info, progress and icon dialogs, plus a logo-download
 * callback bound to one detail activity. The callback redraws the cover once the current book's
 * logo has been saved. When the file can't be decoded, it falls back to a cached cover found by
 * the book's name.
 */
package com.garnovex.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public class OnlineBookDetailHelper implements LogoDownloadCallback {
   final OnlineBookDetailActivity activity;

   /**
    * Leaves activity null; logoFinishCallback needs an activity, so only the static methods fit
    * this instance.
    */
   public OnlineBookDetailHelper() {
      activity = null;
   }

   public OnlineBookDetailHelper(OnlineBookDetailActivity activity) {
      this.activity = activity;
   }

   public static void showConfirmDlg(final Activity activity,
                                     String msg,
                                     DialogInterface.OnClickListener onOkClick,
                                     DialogInterface.OnClickListener onCancelClick) {
      // Titled confirm dialog with OK and cancel buttons; OK invokes onOkClick.
      ConfirmDialog build = new ConfirmDialog(activity);
      build.setTitle(R.string.ok_cancel_dialog_title);
      build.setMessage(msg);
      build.setPositiveButton(activity.getResources().
                      getString(R.string.ok_cancel_dialog_ok),
              onOkClick);
      build.setNegativeButton(activity.getResources()
                      .getString(R.string.ok_cancel_dialog_cancel),
              null);
      build.show();
   }

   public static void showErrorDlg(final Activity activity,
                                   String msg,
                                   DialogInterface.OnClickListener onOkClick) {
      // Error dialog with the can't-carry title and a single OK button.
      ConfirmDialog build = new ConfirmDialog(activity);
      build.setTitle(R.string.cant_carry_ebook_title);

      build.setMessage(msg);
      build.setPositiveButton(activity.getResources()
                      .getString(R.string.ok_cancel_dialog_ok), null);
      build.show();
   }

   public static void showInfoDlg(final Activity activity,
                                  String msg,
                                  DialogInterface.OnClickListener onOkClick) {
      ConfirmDialog build = new ConfirmDialog(activity);
      // Empty title, so only the message and the OK button with onOkClick show.
      build.setTitle("");
      build.setMessage(msg);
      build.setPositiveButton(activity.getResources()
                      .getString(R.string.ok_cancel_dialog_ok),
              onOkClick);
      build.show();
   }

   /**
    * Progress dialog shown at once and not cancelable; the caller dismisses it.
    */
   public static ProgressDialog showProgress(Context context, String title, String msg,
                                             boolean indeterminate) {
      return ProgressDialog.show(context, title, msg, indeterminate);
   }

   /**
    * Dialog with an icon and a single OK button that only closes it.
    */
   public static void showDialog(Context context, String title, String msg, int iconRes) {
      // Built and shown in one chain; the returned dialog is not kept, so callers can't reach it
      // afterward.
      new AlertDialog.Builder(context)
              .setIcon(iconRes)
              .setTitle(title)
              .setMessage(msg)
              .setPositiveButton(context.getResources()
                      .getString(R.string.ok_cancel_dialog_ok), null)
              .show();
   }

   @Override
   public final void logoFinishCallback(String bookId) {
      // Ignores callbacks for other books and any that arrive before bookListviewFamilar is set;
      // bookId must be non-null because equalsIgnoreCase is called on it.
      if (activity.bookListviewFamilar != null &&
              bookId.equalsIgnoreCase(activity.onlineItem.bookId)) {
         // BitmapFactory.decodeFile returns null when the logo file is missing or can't be
         // decoded.
         Bitmap bmp = BitmapFactory.decodeFile(
                 StoragePaths.onlineLogoPath(activity.onlineItem.bookId));
         if (null == bmp) {
            // Fallback cover looked up in BookCoverCache by book name.
            bmp =
                    BookCoverCache.getInstance(activity.mContext)
                            .getCoverByName(activity.onlineItem.bookName);
         }
         activity.bookDescLogo.setImageBitmap(bmp);
      }
   }

   /**
    * A failed logo download leaves the current cover image as it is.
    */
   @Override
   public final void logoFailedCallback() {
   }

}
