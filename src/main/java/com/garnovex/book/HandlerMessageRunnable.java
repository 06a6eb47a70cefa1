/*
 * Sends an empty message with code 3 through the detail activity's mHandler each time it runs.
 */
package com.garnovex.book;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class HandlerMessageRunnable
  implements Runnable
{
  final OnlineBookDetailActivity activity;

  public HandlerMessageRunnable(OnlineBookDetailActivity paramOnlineBookDetailActivity)
  {
    this.activity = paramOnlineBookDetailActivity;
  }

  @Override
  public final void run()
  {
    this.activity.mHandler.sendEmptyMessage(3);
  }
}
