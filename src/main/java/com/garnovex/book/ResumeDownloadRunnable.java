/*
 * Asks the DownloadService singleton to check for updates, giving the service one 5-second grace
 * period to appear.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.service.DownloadService;

public final class ResumeDownloadRunnable
  implements Runnable
{
  final LocationBookLibActivity activity;

  public ResumeDownloadRunnable(LocationBookLibActivity paramLocationBookLibActivity)
  {
    this.activity = paramLocationBookLibActivity;
  }

  @Override
  public final void run()
  {
    try
    {
      if (DownloadService.getInstance() != null)
      {
        DownloadService.getInstance().checkUpdates();
        return;
      }
      // Only one retry is made. If the service is still missing after the sleep, the method ends
      // without checking and without logging.
      Thread.sleep(5000L);
      if (DownloadService.getInstance() != null)
      {
        DownloadService.getInstance().checkUpdates();
        return;
      }
    }
    catch (InterruptedException localInterruptedException)
    {
      LocationBookLibActivity.log.error("InterruptedException, e: " + localInterruptedException.toString());
    }
  }
}
