/*
 * When the shared preference need_merge_bookid holds a non-empty value, waits for the
 * DownloadService singleton, then asks it to scan local books.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.service.DownloadService;

public final class MergeBookRunnable
  implements Runnable
{
  final LocationBookLibActivity activity;

  public MergeBookRunnable(LocationBookLibActivity paramLocationBookLibActivity)
  {
    this.activity = paramLocationBookLibActivity;
  }

  @Override
  public final void run()
  {
    // The default is also empty, so an absent key skips everything, just as an empty value does.
    if (!"".equalsIgnoreCase(this.activity.shared.getString("need_merge_bookid", "")))
    {
      // wait until the download service is running
      while (DownloadService.getInstance() == null)
      {
        try
        {
          // Polls every 30 seconds with no limit. An interrupt is logged and the loop keeps
          // waiting.
          Thread.sleep(30000L);
        }
        catch (InterruptedException localInterruptedException)
        {
          LocationBookLibActivity.log.error("InterruptedException, ex: " + localInterruptedException.toString());
        }
      }
      DownloadService.getInstance().scanLocalBooks();
    }
  }
}
