/*
 * A callback pair reporting a logo download's failure, or its finish with a string.
 */
package com.garnovex.book;

public abstract interface LogoDownloadCallback
{
  public abstract void logoFailedCallback();

  public abstract void logoFinishCallback(String paramString);
}
