/*
 * Click handler for the publish button. It sends the activity's status only when the status text
 * is present and not just whitespace; otherwise it shows an alert.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.renrenweibo.source.StatusPubActivity;

public final class PublishClickListener implements View.OnClickListener {
  private StatusPubActivity activity;

  public PublishClickListener(StatusPubActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // The checks short-circuit in order, so getStatus is never called on a null request parameter.
    if (StatusPubActivity.getRequestParam(this.activity) == null || StatusPubActivity.getRequestParam(this.activity).getStatus() == null
        || StatusPubActivity.getRequestParam(this.activity).getStatus().trim().length() == 0) {
      StatusPubActivity.displayMessage(this.activity, this.activity.getString(R.string.renren_sdk_publish_null_status_alert));
    } else {
      StatusPubActivity.sendStatus(this.activity);
    }
  }
}
