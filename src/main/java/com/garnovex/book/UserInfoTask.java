/*
 * Runs a user-info fetch off the caller's thread and routes the outcome to a ResultCallback.
 * Success goes to onBatch, RenrenException to onData, and anything else to onError. A null
 * callback means outcomes are only logged.
 */
package com.garnovex.book;

final class UserInfoTask implements Runnable {
  private UserInfoRequester requester;
  private UserInfoRequest request;
  private ResultCallback callback;

  UserInfoTask(UserInfoRequester loader, UserInfoRequest request, ResultCallback callback) {
    requester = loader;
    this.request = request;
    this.callback = callback;
  }

  @Override
  public final void run() {
    try {
      UserInfoResponse response = requester.fetchUserInfo(this.request);
      if (callback != null) {
        callback.onBatch(response);
      }
    } catch (RenrenException e) {
      RenrenLog.logError("renren exception " + e.getMessage());
      if (callback != null) {
        this.callback.onData(new ApiResponse(e.getMessage()));
        e.printStackTrace();
      }
    } catch (Throwable e) {
      RenrenLog.logError("on fault " + e.getMessage());
      if (this.callback != null) {
        this.callback.onError(e);
      }
    }
  }
}
