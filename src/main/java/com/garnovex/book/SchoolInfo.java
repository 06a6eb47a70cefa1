/*
 * Holds one school entry (name, graduation year). It builds lists of these from a JSON array and
 * renders each entry as "key = value" lines.
 */
package com.garnovex.book;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SchoolInfo {
  private String name;
  private long gradYear;

  /**
   * Returns null for a null array. Non-object elements are skipped. Missing keys give "" and 0.
   * For example, [{"name":"X","grad_year":2001}, null] yields one entry.
   */
  public static ArrayList parseList(JSONArray jsonArray) {
    ArrayList list = null;
    if (jsonArray == null) {
      list = null;
    } else {
      list = new ArrayList();
      for (int i = 0, count = jsonArray.length(); i < count; i++) {
        JSONObject jsonObject = jsonArray.optJSONObject(i);
        SchoolInfo schoolInfo = null;
        if (jsonObject == null) {
          schoolInfo = null;
        } else {
          SchoolInfo tmp = new SchoolInfo();
          tmp.name = jsonObject.optString("name");
          // The JSON key is "grad_year", not the field name.
          tmp.gradYear = jsonObject.optLong("grad_year");
          schoolInfo = tmp;
        }

        if (schoolInfo != null) {
          list.add(schoolInfo);
        }
      }
    }

    return list;
  }

  public final String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("\t").append("name").append(" = ").append(name).append("\r\n");
    buffer.append("\t").append("grad_year").append(" = ").append(gradYear).append("\r\n");

    return buffer.toString();
  }
}
