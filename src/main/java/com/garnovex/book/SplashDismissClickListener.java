/*
 * Dismisses the splash overlay on click. It animates the overlay out if visible, hides it together
 * with the more-content and cancel views, and sets flagGesture.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class SplashDismissClickListener
  implements View.OnClickListener
{
  final LocationBookLibActivity activity;

  public SplashDismissClickListener(LocationBookLibActivity paramLocationBookLibActivity)
  {
    this.activity = paramLocationBookLibActivity;
  }

  @Override
  public final void onClick(View view)
  {
    // 0 is View.VISIBLE, so the animation plays only when the splash is showing. The three views
    // are hidden and flagGesture is set on every click either way.
    if (this.activity.splashViewGroup.getVisibility() == 0)
      this.activity.splashViewGroup.startAnimation(this.activity.myAnimation_in);
    this.activity.splashViewGroup.setVisibility(View.INVISIBLE);
    this.activity.moreContentView.setVisibility(View.GONE);
    this.activity.cancelSplashView.setVisibility(View.GONE);
    this.activity.flagGesture = true;
  }
}
