/*
 * Click listener that hands any click on its view to the activity's back() method and does nothing
 * else.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class BackClickListener implements View.OnClickListener {
   final OnlineBookDetailActivity activity;

   public BackClickListener(OnlineBookDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      activity.back();
   }
}
