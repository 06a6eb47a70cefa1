/*
 * Holds one college entry (name, year, department). It builds lists of these from a JSON array and
 * renders each entry as tab-indented "key = value" lines.
 */
package com.garnovex.book;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CollegeInfo {

  private String name;
  private long year;
  private String department;

  public final String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("\t").append("name").append(" = ").append(name).append("\r\n");
    buffer.append("\t").append("year").append(" = ").append(year).append("\r\n");
    buffer.append("\t").append("department").append(" = ").append(department).append("\r\n");

    return buffer.toString();
  }

  /**
   * Returns null for a null array. Elements that are not JSON objects are skipped, so the list can
   * be shorter than the array. Missing keys give "" or 0 through optString and optLong. For
   * example, [{"name":"A"}, 5] yields one entry with name A, year 0 and department "".
   */
  public static ArrayList parseList(JSONArray jsonArray) {
    ArrayList list = null;
    if (jsonArray == null) {
      list = null;
    } else {
      list = new ArrayList();
      for (int i = 0, count = jsonArray.length(); i < count; i++) {
        JSONObject jsonObject = jsonArray.optJSONObject(i);
        CollegeInfo college = null;
        if (jsonObject == null) {
          college = null;
        } else {
          college = new CollegeInfo();
          college.name = jsonObject.optString("name");
          college.year = jsonObject.optLong("year");
          college.department = jsonObject.optString("department");
        }

        if (college != null) {
          list.add(college);
        }
      }
    }

    return list;
  }

}
