/*
 * Reports the result of publishing a status back to the publishing activity. Each of the three
 * outcomes shows a success or failure message and then finishes the activity.
 */
package com.garnovex.book;

import android.util.Log;

import com.garnovex.book.renrenweibo.source.StatusPubActivity;

public final class PublishCallback extends ResultCallback {

  private StatusPubActivity activity;

  public PublishCallback(StatusPubActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onData(ApiResponse data) {
    if (data != null) {
      RenrenLog.logError(data.getMessage());
    } else {
      RenrenLog.logError("Unknown Error in status publish process.");
    }
    StatusPubActivity.displayMessage(this.activity, this.activity.getString(R.string.renren_sdk_status_publish_failed));
    this.activity.finish();
  }

  @Override
  public final void onBatch(RenrenResponse response) {
    StatusPubActivity.displayMessage(this.activity, this.activity.getString(R.string.renren_sdk_status_publish_success));
    activity.finish();
  }

  @Override
  public final void onError(Throwable fault) {
    if (fault != null) {
      Log.i("DEBUG", "onFault");
      RenrenLog.logError(fault.getMessage());
    } else {
      RenrenLog.logError("Unknown fault in status publish process.");
    }
    StatusPubActivity.displayMessage(this.activity, this.activity.getString(R.string.renren_sdk_status_publish_failed));
    this.activity.finish();
  }
}
