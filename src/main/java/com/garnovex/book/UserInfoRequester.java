/*
 * Builds the Bundle for a users.getInfo call from a UserInfoRequest, sends it through the client
 * and parses the JSON reply into a UserInfoResponse.
 */
package com.garnovex.book;

import android.os.Bundle;

public final class UserInfoRequester {

  private RenrenClient client;

  public UserInfoRequester(RenrenClient client) {
    this.client = client;
  }

  public final UserInfoResponse fetchUserInfo(UserInfoRequest request) throws Throwable {
    Bundle params = new Bundle();
    params.putString("method", "users.getInfo");
    if (request.fields != null) {
      params.putString("fields", request.fields);
    }
    if (request.uids != null) {
      // Joins the ids with commas. The last comma is then deleted, so {"1","2"} becomes "1,2".
      StringBuffer buf = new StringBuffer();
      for (String uid : request.uids) {
        buf.append(uid).append(",");
      }
      buf.deleteCharAt(buf.length() - 1);
      params.putString("uids", buf.toString());
    }
    UserInfoResponse response;
    String jsonString;
    try {
      // A null reply is raised as a RenrenException with code -9.
      if ((jsonString = this.client.request(params)) == null) {
        RenrenLog.logError("null response");
        throw new RenrenException(-9, "null response", "null response");
      }
      RenrenLog.logData(jsonString, "json");
      response = new UserInfoResponse(jsonString);
    } catch (RuntimeException e) {
      RenrenLog.logError("runtime exception " + e.getMessage());
      throw new Throwable(e);
    }
    return response;
  }
}
