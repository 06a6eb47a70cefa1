/*
 * Holds one work entry (company name, description, start and end dates as strings). It builds
 * lists of these from a JSON array and prints each entry as "key = value" lines.
 */
package com.garnovex.book;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WorkInfo {
  private String companyName;
  private String description;
  private String startDate;
  private String endDate;

  /**
   * Returns null for a null array. Elements that are not objects are dropped. Any missing key
   * becomes "" through optString. For example, [{"company_name":"C"}, 3] yields one entry whose
   * description and dates are "".
   */
  public static ArrayList parseList(JSONArray jsonArray) {
    ArrayList list = null;
    if (jsonArray == null) {
      list = null;
    } else {
      list = new ArrayList();
      for (int i = 0, count = jsonArray.length(); i < count; i++) {
        JSONObject jsonObject = jsonArray.optJSONObject(i);
        WorkInfo work;
        if (jsonObject == null) {
          work = null;
        } else {
          work = new WorkInfo();
          work.companyName = jsonObject.optString("company_name");
          work.description = jsonObject.optString("description");
          work.startDate = jsonObject.optString("start_date");
          work.endDate = jsonObject.optString("end_date");
        }
        if (work != null) {
          list.add(work);
        }
      }
    }

    return list;
  }

  /**
   * The labels are the JSON keys, so the printed output mirrors the input's field names.
   */
  public final String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("\t").append("company_name").append(" = ").append(this.companyName).append("\r\n");
    buffer.append("\t").append("description").append(" = ").append(this.description).append("\r\n");
    buffer.append("\t").append("start_date").append(" = ").append(this.startDate).append("\r\n");
    buffer.append("\t").append("end_date").append(" = ").append(this.endDate).append("\r\n");
    return buffer.toString();
  }
}
