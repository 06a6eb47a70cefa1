/*
 * Parses a JSON array reply into a list of UserInfoItem objects, one per element, and prints them
 * one per block.
 */
package com.garnovex.book;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class UserInfoResponse extends RenrenResponse {

  public ArrayList users;

  public UserInfoResponse(String jsonString) {
    if (jsonString != null) {
      try {
        // A JSON or parse error is only printed. The list then stays null, if the array failed, or
        // holds the items parsed before the error.
        JSONArray jsonArray = new JSONArray(jsonString);
        users = new ArrayList();
        for (int i = 0, count = jsonArray.length(); i < count; i++) {
          UserInfoItem user = new UserInfoItem();
          user.parse(jsonArray.optJSONObject(i));
          users.add(user);
        }
      } catch (JSONException je) {
        je.printStackTrace();
      } catch (RenrenException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns an empty string when users is null.
   */
  public final String toString() {
    StringBuffer buffer = new StringBuffer();
    if (users != null) {
      for (UserInfoItem user : (ArrayList<UserInfoItem>)this.users) {
        buffer.append(user.toString()).append("\r\n");
      }
    }

    return buffer.toString();
  }
}
