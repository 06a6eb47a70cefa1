/*
 * Downloads one picture through the DownloadService singleton, passing fileName and url in that
 * order once the service exists.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.service.DownloadService;

public final class DownloadPictureRunnable
  implements Runnable
{
  final LocationBookLibActivity activity;
  final String fileName;
  final String url;

  public DownloadPictureRunnable(LocationBookLibActivity paramLocationBookLibActivity, String paramString1, String paramString2)
  {
    this.activity = paramLocationBookLibActivity;
    this.fileName = paramString1;
    this.url = paramString2;
  }

  @Override
  public final void run()
  {
    try
    {
      // Polls every 10 seconds with no limit and logs each miss. An interrupt during the sleep
      // lands in the catch, so the download is skipped.
      while (DownloadService.getInstance() == null)
      {
        LocationBookLibActivity.log.error("downloadstart picture failed, downloadService is null");
        Thread.sleep(10000L);
      }
      DownloadService.getInstance().downloadFile(this.fileName, this.url);
    }
    catch (Exception localException)
    {
      LocationBookLibActivity.log.error(localException.toString());
    }
  }
}
