/*
 * Reads the picture configuration file at the android book path and lets BookXmlParser parse it
 * against the window size. The parser reports the pictures to fetch as text in a buffer. Each
 * entry with two fields becomes one downloadServicePicture call on the activity. A parse failure,
 * a missing file or an error while closing is only logged.
 */
package com.garnovex.book;

import com.garnovex.book.activity.LocationBookLibActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class LoadDownloadedPicturesRunnable
  implements Runnable
{
  final LocationBookLibActivity activity;

  public LoadDownloadedPicturesRunnable(LocationBookLibActivity paramLocationBookLibActivity)
  {
    this.activity = paramLocationBookLibActivity;
  }

  @Override
  public final void run()
  {
    String str1 = StoragePaths.androidBookPath();
    InputStream localInputStream = null;
    try
    {
      // This reads the same path that CheckStartPictureRunnable downloads into.
      localInputStream = new FileInputStream(new File(str1));
      StringBuffer localStringBuffer = new StringBuffer();
      if (BookXmlParser.parsePictureConfig(localInputStream, this.activity.context, this.activity.getWindowHeightWidth(), localStringBuffer))
      {
        String str2 = localStringBuffer.toString();
        if ((str2 != null) && (str2.length() > 0))
        {
          // entries are separated by ';', the two fields of an entry by ','
          if (str2.endsWith(";"))
            str2 = str2.substring(0, str2.length() - 1);
          // For "a,b;c,d;" the trailing ';' is cut, giving "a,b" and "c,d". These lead to
          // downloadServicePicture("a","b") and downloadServicePicture("c","d").
          String[] arrayOfString1 = str2.split(";");
          if ((arrayOfString1 != null) && (arrayOfString1.length > 0))
          {
            for (String str3 : arrayOfString1)
            {
              String[] arrayOfString2 = str3.split(",");
              // Entries with any other number of fields, such as "a" or "a,b,c", are skipped
              // without logging.
              if ((arrayOfString2 != null) && (arrayOfString2.length == 2))
              {
                LocationBookLibActivity.log.error("i has download picture");
                this.activity.downloadServicePicture(arrayOfString2[0], arrayOfString2[1]);
              }
            }
          }
        }
      }
      else
        LocationBookLibActivity.log.error("xml is wrong");
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      LocationBookLibActivity.log.error("FileNotFoundException, e: " + localFileNotFoundException.toString());
    }
    finally
    {
      // The stream is closed whether parsing succeeded, failed or threw.
      if (localInputStream != null)
      {
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException)
        {
          LocationBookLibActivity.log.error("IOException, e: " + localIOException.toString());
        }
      }
    }
  }
}
