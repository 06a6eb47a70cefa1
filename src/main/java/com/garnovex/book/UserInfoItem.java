/*
 * Holds one user's profile, filled by parse from a JSON object and printed by toString as key =
 * value lines. parse reads with the opt getters, so a missing key gives 0 for uid and an empty
 * string for the text fields; only a null object throws. The home town is built only when
 * hometown_location is an object. The three histories come from the parseList helpers of WorkInfo,
 * CollegeInfo and SchoolInfo.
 */
package com.garnovex.book;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One Renren user from users.getInfo, with home town, work and school history.
 */
public final class UserInfoItem {

  private long uid;
  public String name;
  private String tinyurl;
  private String headurl;
  private LocationInfo hometownLocation;
  private ArrayList workHistory;
  private ArrayList universityHistory;
  private ArrayList hsHistory;

  /**
   * A null object (a non-object entry of the reply) throws, so the caller keeps the users parsed
   * before it.
   */
  public final void parse(JSONObject object) throws RenrenException {
    if (object == null) {
      // The error code is -1 and no cause is attached.
      throw new RenrenException(-1, "user info is not a JSON object", null);
    }
    uid = object.optLong("uid");
    name = object.optString("name");
    tinyurl = object.optString("tinyurl");
    headurl = object.optString("headurl");
    JSONObject home = object.optJSONObject("hometown_location");
    if (home != null) {
      hometownLocation = new LocationInfo();
      // Any missing part of the home town becomes an empty string.
      hometownLocation.country = home.optString("country");
      hometownLocation.province = home.optString("province");
      hometownLocation.city = home.optString("city");
    }
    // optJSONArray gives null for a missing or non-array key, and parseList receives that null as
    // given.
    workHistory = WorkInfo.parseList(object.optJSONArray("work_history"));
    universityHistory = CollegeInfo.parseList(object.optJSONArray("university_history"));
    hsHistory = SchoolInfo.parseList(object.optJSONArray("hs_history"));
  }

  public final String toString() {
    StringBuffer buffer = new StringBuffer();
    // Each plain field gets its own line ending in CRLF; uid 5, for example, gives "uid = 5\r\n".
    buffer.append("uid").append(" = ").append(uid).append("\r\n");
    buffer.append("name").append(" = ").append(name).append("\r\n");
    buffer.append("tinyurl").append(" = ").append(tinyurl).append("\r\n");
    buffer.append("headurl").append(" = ").append(headurl).append("\r\n");
    // A null section is left out with its header. Nested items print through their own toString,
    // with no separator added between them.
    if (hometownLocation != null) {
      buffer.append("hometown_location").append(" = ").append("\r\n").append(hometownLocation);
    }
    if (workHistory != null) {
      buffer.append("work_history").append(" = ").append("\r\n");
      for (Object work : workHistory) {
        buffer.append(work);
      }
    }
    if (universityHistory != null) {
      buffer.append("university_history").append(" = ").append("\r\n");
      for (Object college : universityHistory) {
        buffer.append(college);
      }
    }
    if (hsHistory != null) {
      buffer.append("hs_history").append(" = ").append("\r\n");
      for (Object school : hsHistory) {
        buffer.append(school);
      }
    }
    return buffer.toString();
  }
}
