/*
 * Closes the About activity it was built with when the attached view is clicked.
 */
package com.garnovex.book;

import android.view.View;

final class FinishOnClickListener
  implements View.OnClickListener
{
  private AboutActivity activity;

  FinishOnClickListener(AboutActivity paramAboutActivity)
  {
    this.activity = paramAboutActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
