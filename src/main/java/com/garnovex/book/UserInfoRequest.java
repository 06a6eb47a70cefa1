/*
 * Request for users.getInfo naming the user ids, with a fixed default list of fields.
 */
package com.garnovex.book;

public final class UserInfoRequest extends RenrenRequest {

  String[] uids;
  public String fields;

  public UserInfoRequest(String[] uids) {
    fields = "uid,name,tinyurl,headurl,zidou,star";
    this.uids = uids;
  }

}
