/*
 * Starts a download of the loading-screen picture from RequestUrls.loadingScreenUrl into the
 * android book path, through the activity's m_SH helper. The returned task id is stored on the
 * activity so a later callback can match it. A negative id is logged as a failure, and exceptions
 * are logged rather than rethrown.
 */
package com.garnovex.book;

import android.content.Context;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class CheckStartPictureRunnable
  implements Runnable
{
  final LocationBookLibActivity activity;

  public CheckStartPictureRunnable(LocationBookLibActivity paramLocationBookLibActivity)
  {
    this.activity = paramLocationBookLibActivity;
  }

  @Override
  public final void run()
  {
    try
    {
      Context localContext = this.activity.context;
      String str1 = RequestUrls.loadingScreenUrl();
      String str2 = StoragePaths.androidBookPath();
      this.activity.nCheckStartPictureTaskId = this.activity.m_SH.downloadFile(str1, str2, true, false, null, null);
      if (this.activity.nCheckStartPictureTaskId < 0)
        LocationBookLibActivity.log.error("Failed to check start picture task failed");
    }
    catch (Exception localException)
    {
      LocationBookLibActivity.log.error("Exception, ex: " + localException.toString());
    }
  }
}
