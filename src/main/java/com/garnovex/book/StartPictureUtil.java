/*
 * Picks a start picture by weighted random draw and looks up its fields. The data is a
 * "|"-separated string cached in the serial_prefs preferences under get_start_picture_xmlstr.
 * pickStartPictureKey turns each entry's rate into a weight and returns a key of the form
 * item:item_N. findStartPictureValue pulls the text that follows a given field name in the first
 * matching entry, and parseStartTime and parseEndTime turn decimal strings into longs passed
 * through SdCardConfig.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class StartPictureUtil {
    /**
     * 创建并且获得LOG输出器
     */
    private static final Logger log = LoggerFactory.getLogger();

    /**
     * Null or empty text gives 0. Other text must be a decimal long, or Long.parseLong throws
     * NumberFormatException, and the parsed value is then passed through
     * SdCardConfig.getStartTime.
     */
    public static long parseStartTime(String strTime) {
        if (strTime == null) {
            return 0;
        }
        long startime = 0;
        if (strTime != null && strTime.length() > 0) {
            startime = Long.parseLong(strTime);
            startime = SdCardConfig.getStartTime(startime);
        }

        return startime;
    }

    /**
     * Same rules as parseStartTime, with the value passed through SdCardConfig.getEndTime.
     */
    public static long parseEndTime(String strTime) {
        if (strTime == null) {
            return 0;
        }
        long endtime = 0;

        if (strTime != null && strTime.length() > 0) {
            endtime = Long.parseLong(strTime);
            endtime = SdCardConfig.getEndTime(endtime);
        }

        return endtime;
    }

    public static String pickStartPictureKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        String xmlStr = prefs.getString("get_start_picture_xmlstr", "");

        int index = 0;
        String strRate = "";
        String[] lastItem = null;
        String[] list = null;

        if (xmlStr != null && xmlStr.length() > 0) {
            // The last character of the cached string is dropped before it is split on "|".
            xmlStr = xmlStr.substring(0, xmlStr.length() - 1);
            if (xmlStr != null && xmlStr.length() > 1) {
                list = xmlStr.split("\\|");// 以"|"分隔

                if (list != null && list.length > 0) {
                    for (index = 0; index < list.length; index++) {
                        if (list[index] != null) {
                            int indexrate = list[index].indexOf("rate");
                            int indexisdown = list[index].indexOf("download:true");
                            // An entry gets a weight only when both "rate" and "download:true"
                            // appear after its first character. The weight is the text from one
                            // character past "rate" up to the next ";", so
                            // "id:1;rate:3;download:true" gives 3. Other entries get 0, which
                            // keeps each weight at its entry's index.
                            if (indexrate > 0 && indexisdown > 0) {
                                int indexNumber = list[index].indexOf(";", indexrate);
                                String rate = list[index].substring(indexrate
                                        + "rate".length() + 1, indexNumber);

                                if (rate != null && rate.length() > 0) {
                                    strRate = strRate + rate + ";";
                                }
                            } else {
                                strRate = strRate + "0" + ";";
                            }
                        }
                    }
                }
            }
        }
        if (strRate != null && strRate.length() > 0) {
            // The trailing ";" is dropped before each weight is parsed; a non-numeric weight makes
            // Integer.parseInt throw.
            strRate = strRate.substring(0, strRate.length() - 1);
            lastItem = strRate.split(";");
            int[] RateArr = new int[lastItem.length];
            int indexRa = 0;
            for (int i = 0; i < lastItem.length; i++) {
                if (lastItem[i] != null && lastItem.length > 0) {
                    indexRa = Integer.parseInt(lastItem[i]);
                    RateArr[i] = indexRa;
                } else {
                    RateArr[i] = 0;
                }
            }
            // Running totals of the weights. Rates 3, 0, 5 give totals 3, 3, 8, and the draw is
            // from 0–7. Because the match is randomNumber < total, 0–2 pick item_0 and 3–7 pick
            // item_2. When all weights are 0 no item matches.
            List<Integer> listRate = new ArrayList<Integer>();
            for (int i = 0; i < RateArr.length; i++) {
                if (i == 0) {
                    listRate.add(RateArr[i]);
                } else {
                    listRate.add(listRate.get(i - 1) + RateArr[i]);
                }
            }
            int m = 0;
            int randomNumber = 0;
            m = listRate.get(listRate.size() - 1);
            Random r = new Random();
            // nextInt needs a positive bound, so a total of 0 skips the draw.
            if (m != 0) {
                randomNumber = r.nextInt(m);
            } else {
                randomNumber = 0;
            }
            log.error("randomNumber="+randomNumber);
            for (int i = 0; i < listRate.size(); i++) {
                if (randomNumber < listRate.get(i)) {
                    String rate = lastItem[i];
                    // The key index is the entry's position in the split list, counting from 0.
                    String keyItem = "item:item_" + i;
                    log.error("lastrate="+rate+" keyItem="+keyItem);
                    return keyItem;
                }
            }
        }
        // Reached when no weights were parsed or all are 0; the returned key then has no index.
        return "item:item_";
    }

    public static String findStartPictureValue(Context context, String destname, String sonDestName) {
        log.error("destname="+destname+" sonDestName="+sonDestName);
        if (destname == null || sonDestName == null) {
            return null;
        }
        String value = "";

        SharedPreferences prefs = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        String xmlStr = prefs.getString("get_start_picture_xmlstr", "");
        int index = 0;
        String[] list = null;
        if (xmlStr != null && xmlStr.length() > 0) {
            xmlStr = xmlStr.substring(0, xmlStr.length() - 1);
            if (xmlStr != null && xmlStr.length() > 1) {
                list = xmlStr.split("\\|");// 以"|"分隔

                if (list != null && list.length > 0) {
                    for (index = 0; index < list.length; index++) {
                        if (list[index] != null) {
                            int destindex = list[index].indexOf(destname);
                            int sondestindex = list[index].indexOf(sonDestName);
                            // The entry must contain destname anywhere and sonDestName after its
                            // first character. The value runs from one character past sonDestName
                            // up to the next ";", so with sonDestName "url" the entry
                            // "name:a;url:x.png;" gives "x.png". Only the first match is used; no
                            // match returns "" and null arguments return null.
                            if (destindex >= 0 && sondestindex > 0) {
                                int indexNumber = list[index].indexOf(";", sondestindex);
                                value = list[index].substring(sondestindex + sonDestName.length() + 1, indexNumber);
                                log.error("value="+value);
                                break;
                            }
                        }
                    }
                }
            }
       }

        return value;
    }
}
