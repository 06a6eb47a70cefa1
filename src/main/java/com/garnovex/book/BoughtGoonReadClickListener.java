/*
 * Forwards each click on the attached view to the detail activity's boughtGoonRead, and holds no
 * state of its own.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class BoughtGoonReadClickListener
  implements View.OnClickListener
{
  final OnlineBookDetailActivity activity;

  public BoughtGoonReadClickListener(OnlineBookDetailActivity paramOnlineBookDetailActivity)
  {
    this.activity = paramOnlineBookDetailActivity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.boughtGoonRead();
  }
}
