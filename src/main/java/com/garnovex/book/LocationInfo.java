/*
 * A value holder for a country, province and city, printed one per line as "key = value".
 */
package com.garnovex.book;

public final class LocationInfo {

  String province;
  String city;
  String country;

  /**
   * The printed order (country, province, city) differs from the field order.
   */
  public final String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("\t").append("country").append(" = ").append(country).append("\r\n");
    buffer.append("\t").append("province").append(" = ").append(province).append("\r\n");
    buffer.append("\t").append("city").append(" = ").append(city).append("\r\n");

    return buffer.toString();
  }
}
