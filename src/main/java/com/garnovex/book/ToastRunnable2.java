/*
 * Runnable that shows a short Toast with the given text over the given activity.
 */
package com.garnovex.book;

import android.widget.Toast;

import com.garnovex.book.renrenweibo.source.StatusPubActivity;

public final class ToastRunnable2 implements Runnable {
  private StatusPubActivity activity;
  private String text;

  public ToastRunnable2(StatusPubActivity activity, String text) {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public final void run() {
    // Toast needs a Looper thread, so this is normally posted to the UI thread.
    Toast.makeText(this.activity, this.text, Toast.LENGTH_SHORT).show();
  }
}
