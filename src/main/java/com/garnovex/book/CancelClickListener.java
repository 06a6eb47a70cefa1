/*
 * Dialog button listener whose onClick ignores both the dialog and the button index and takes no
 * action.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.activity.OnlineBookDetailActivity;

public final class CancelClickListener implements
      DialogInterface.OnClickListener {
   final OnlineBookDetailActivity activity;

   public CancelClickListener(OnlineBookDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
   }
}
