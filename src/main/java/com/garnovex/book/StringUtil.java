/*
 * Null-tolerant string helpers. They parse numbers and booleans with defaults, encode and decode
 * URLs in UTF-8, and edit URLs by replacing the host, setting a query parameter or making a path
 * absolute. They also build cookies, parse key-value pairs, and join and split comma lists. Most
 * of them return their input or a default instead of throwing, and log when input is invalid or
 * parsing fails. joinUrlEncoded and splitCommaList form a pair that round-trips items containing
 * commas.
 */
package com.garnovex.book;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collection of common string operations.
 */
public final class StringUtil {

    private static final Logger logger = LoggerFactory.getLogger();

    /**
     * Null or empty input returns def silently; unparsable text such as "1,5" returns def and logs
     * a warning.
     */
    public static float parseFloatOrDefault(String s, float def) {
        float ret = def; // default
        if (s != null && s.length() > 0)
            try {
                ret = Float.parseFloat(s);
            }
            catch (Exception e) {
                logger.warn("Exception " + e.getClass().getName() + "," + e.getMessage());
            }
        return ret;
    }

    /**
     * Same pattern for int; text past int range, such as "3000000000", fails to parse and gives
     * def.
     */
    public static int parseIntOrDefault(String s, int def) {
        int ret = def; // default
        if (s != null && s.length() > 0)
            try {
                ret = Integer.parseInt(s);
            }
            catch (Exception e) {
                logger.warn("Exception " + e.getClass().getName() + "," + e.getMessage());
            }
        return ret;
    }

    public static long parseLongOrDefault(String s, long def) {
        long ret = def; // default
        if (s != null && s.length() > 0)
            try {
                ret = Long.parseLong(s);
            }
            catch (Exception e) {
                logger.warn("Exception " + e.getClass().getName() + "," + e.getMessage());
            }
        return ret;
    }

    /**
     * Accepts true/yes/1 and false/no/0 in any letter case; other text, such as "on", keeps def.
     */
    public static boolean parseBooleanOrDefault(String s, boolean def) {
        boolean ret = def; // default
        if (s != null && s.length() > 0)
            try {
                if ("true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s) || "1".equalsIgnoreCase(s))
                    ret = true;
                else if ("false".equalsIgnoreCase(s) || "no".equalsIgnoreCase(s)
                        || "0".equalsIgnoreCase(s))
                    ret = false;
            }
            catch (Exception e) {
                logger.warn("Exception " + e.getClass().getName() + "," + e.getMessage());
            }
        return ret;
    }

    /**
     * Decodes %XX escapes and turns '+' into a space. A malformed escape such as "%zz" makes
     * URLDecoder throw, and the input then comes back unchanged.
     */
    public static String urlDecode(String str) {
        String ret = str;
        if (str != null && str.length() > 0) {
            try {
                ret = URLDecoder.decode(str, "UTF-8");
            }
            catch (Exception ex) {
                logger.error("Exception " + ex.toString());
            }
        }
        return ret;
    }

    /**
     * Gives resultMsg followed by the code in parentheses, e.g. "Timeout(-2)", or just "(-2)" when
     * resultMsg is null; tr is not included.
     */
    public static String formatErrorMessage(int resultCode, String resultMsg, Throwable tr) {
        StringBuffer sb = new StringBuffer(50);
        if (resultMsg != null)
            sb.append(resultMsg);
        sb.append("(").append(resultCode).append(")");
        return sb.toString();
    }

    public static String buildFullUrl(String pageUrl, String baseContextUrl) {
        String ret = pageUrl;
        if (pageUrl != null && pageUrl.length() > 0 && baseContextUrl != null
                && baseContextUrl.length() > 0) {
            if (pageUrl.startsWith("/")) {
                ret = "http://" + baseContextUrl + pageUrl;
            }
        }
        return ret;
    }

    /**
     * Removes any existing paramName pair and appends the new one, URL-encoded, at the end. On
     * invalid arguments it logs and returns str unchanged.
     */
    public static String setUrlParam(String str, String paramName, String paramValue) {
        String result = str; // default
        if (str != null && str.length() > 0 && paramName != null && paramName.length() > 0
                && paramValue != null) {
            StringBuffer sb = new StringBuffer(str.length() + paramName.length()
                    + paramValue.length() * 3 + 20);
            String strName2 = paramName + "=";
            int idx = str.indexOf(strName2);
            // Skips matches that do not start a parameter, so setting "id" does not hit "uid="; a
            // match at index 0 is accepted.
            while (idx > 0 && str.charAt(idx - 1) != '?' && str.charAt(idx - 1) != '&')
                idx = str.indexOf(strName2, idx + 1);
            if (idx >= 0) {
                sb.append(str.substring(0, idx));
                // Drops the old pair up to and including its '&'. Example: "a?x=1&y=2" with x=3
                // keeps "a?" and "y=2", and ends as "a?y=2&x=3".
                int idxAmp = str.indexOf("&", idx + paramName.length());
                if (idxAmp >= 0)
                    sb.append(str.substring(idxAmp + 1));
            }
            else {
                sb.append(str);
            }
            // Trims a trailing '&' or '?' so the separator is not doubled: "a?x=1" becomes "a?",
            // then "a", then "a?x=3".
            if (sb.length() > 0) {
                char chLast = sb.charAt(sb.length() - 1);
                if (chLast == '&' || chLast == '?')
                    sb.setLength(sb.length() - 1);
            }
            if (sb.indexOf("?") >= 0)
                sb.append('&');
            else
                sb.append('?');
            sb.append(strName2).append(urlEncode(paramValue));
            result = sb.toString();
        }
        else {
            logger.error("Invalid param. url: " + str + ", paramName: " + paramName
                    + ", paramValue: " + paramValue);
        }
        return result;
    }

    /**
     * Starts with session_key as is, then adds each header as "name=value" joined by "; ".
     * Example: "sid=1" with {lang=en} gives "sid=1; lang=en". Pairs with a null or empty part are
     * skipped, and the order follows the map's iteration order.
     */
    public static String buildCookieString(String session_key, Map headers) {
        StringBuilder sbCookie = new StringBuilder();
        if (session_key != null)
            sbCookie.append(session_key);

        if (headers != null && headers.size() > 0) {
            Iterator keys = headers.keySet().iterator();
            while (keys.hasNext()) {
                String keyHeader = (String) keys.next();
                String valueHeader = (String) headers.get(keyHeader);
                if (valueHeader != null && keyHeader != null && valueHeader.length() > 0
                        && keyHeader.length() > 0) {
                    if (sbCookie.length() > 0)
                        sbCookie.append("; ");
                    sbCookie.append(keyHeader);
                    sbCookie.append("=");
                    sbCookie.append(valueHeader);
                }
            }
        }

        return sbCookie.toString();
    }

    /**
     * Encodes each item in UTF-8 and joins them with commas, so a comma inside an item becomes
     * "%2C" and splitCommaList can restore it. A null or empty list gives "".
     */
    public static String joinUrlEncoded(ArrayList strlst) throws UnsupportedEncodingException {
        String ret = "";
        if (strlst != null && strlst.size() > 0) {
            Iterator iter = strlst.iterator();
            while (iter.hasNext()) {
                String str = (String) iter.next();
                if (ret.length() > 0)
                    ret += ",";
                ret += URLEncoder.encode(str, "UTF-8");
            }
        }
        return ret;
    }

    /**
     * Splits on ';' and then at each pair's first '=', trimming both sides. Pairs with no '=' or
     * starting with '=' are dropped, and a repeated key keeps its last value. Example: "a=1; b =
     * 2;c" gives {a=1, b=2}.
     */
    public static Map parseKeyValuePairs(String str) {
        Map ret = new HashMap(5);
        if (str != null && str.length() > 0) {
            int lenStr = str.length();
            int iBegin = 0;
            while (iBegin < str.length()) {
                String pair = null;
                int iPtr = str.indexOf(";", iBegin);
                if (iPtr >= 0) {
                    pair = str.substring(iBegin, iPtr);
                    iBegin = iPtr + 1;
                }
                else {
                    pair = str.substring(iBegin);
                    iBegin = str.length();
                }
                if (pair != null && pair.length() > 0) {
                    iPtr = pair.indexOf("=");
                    if (iPtr > 0)
                        ret.put(pair.substring(0, iPtr).trim(), pair.substring(iPtr + 1).trim());
                }
            }
        }
        else {
            logger.error("str is empty");
        }

        return ret;
    }

    public static String replaceUrlHost(String strUrl, String strHost) {
        String strRet = strUrl;
        if (strUrl != null && strUrl.length() > 0) {
            if (strUrl.startsWith("/"))
                strRet = "http://" + strHost + strUrl;
            else {
                int ptr = strUrl.indexOf("://");
                if (ptr < 0)
                    strRet = strUrl;
                else {
                    ptr += 3;
                    StringBuffer sb = new StringBuffer();
                    sb.append(strUrl.substring(0, ptr)).append(strHost);

                    int ptrSlash = strUrl.indexOf("/", ptr);
                    if (ptrSlash < 0)
                        strRet = sb.toString();
                    else {
                        sb.append(strUrl.substring(ptrSlash));
                        logger.fine("ReplaceUrlHost: " + strUrl + "->" + sb);
                        strRet = sb.toString();
                    }
                }
            }
        }
        return strRet;
    }

    /**
     * Replaces only the first occurrence: ("a-b-c", "-", "+") gives "a+b-c". strTo must be
     * non-empty, so this cannot delete text; invalid arguments are logged and str is returned.
     */
    public static String replaceFirstOccurrence(String str, String strFrom, String strTo) {
        String result = str;
        if (str != null && str.length() > 0 && strFrom != null && strFrom.length() > 0
                && strTo != null && strTo.length() > 0) {
            StringBuffer sb = new StringBuffer(str.length() + strTo.length() + 20);
            int iPtr = str.indexOf(strFrom);
            if (iPtr < 0)
                result = str;
            else
                result = sb.append(str.substring(0, iPtr)).append(strTo)
                        .append(str.substring(iPtr + strFrom.length())).toString();
        }
        else {
            logger.error("Invalid param. str: " + str + ", strFrom: " + strFrom + ", strTo: "
                    + strTo);
        }
        return result;
    }

    /**
     * Splits on commas, trims each part, drops empty parts and URL-decodes the rest: " a, ,b%2Cc"
     * gives ["a", "b,c"]. Null gives an empty list.
     */
    public static ArrayList splitCommaList(String str) {
        ArrayList ret = new ArrayList(10);
        if (str != null) {
            String[] v = str.split(",");
            if (v != null && v.length > 0) {
                for (String s : v) {
                    if (s != null) {
                        s = s.trim();
                        if (s.length() > 0)
                            ret.add(urlDecode(s));
                    }
                }
            }
        }
        return ret;
    }

    public static String extractHost(String url) {
        String ret = null;
        if (url != null && url.length() > 0) {
            int iProtocol = url.indexOf("://");
            if (iProtocol >= 0) {
                iProtocol += 3;
                int iSep = url.indexOf("/", iProtocol);
                if (iSep < 0)
                    iSep = url.length();
                ret = url.substring(iProtocol, iSep);
            }
        }
        return ret;
    }

    /**
     * Replaces non-overlapping occurrences from left to right: ("aaa", "aa", "b") gives "ba". The
     * argument rules are those of replaceFirstOccurrence.
     */
    public static String replaceAllOccurrences(String str, String strFrom, String strTo) {
        String ret = str;
        if (str != null && str.length() > 0 && strFrom != null && strFrom.length() > 0
                && strTo != null && strTo.length() > 0) {
            StringBuffer sb = new StringBuffer(str.length() + strTo.length() + 20);
            int iBegin = 0;
            int iPtr = str.indexOf(strFrom);
            if (iPtr < 0)
                ret = str;
            else {
                while (iPtr >= 0) {
                    if (iPtr > iBegin) {
                        sb.append(str.substring(iBegin, iPtr));
                    }
                    sb.append(strTo);
                    iBegin = iPtr + strFrom.length();
                    iPtr = str.indexOf(strFrom, iBegin);
                }
                if (iBegin > 0) {
                    sb.append(str.substring(iBegin));
                }
                ret = sb.toString();
            }
        }
        else {
            logger.error("Invalid param. str: " + str + ", strFrom: " + strFrom + ", strTo: "
                    + strTo);
        }
        return ret;
    }

    /**
     * Form-style UTF-8 encoding, so a space becomes '+'; null or empty input is returned as is.
     */
    public static String urlEncode(String str) {
        String ret = str; // default
        if (str != null && str.length() > 0) {
            try {
                ret = URLEncoder.encode(str, "UTF-8");
            }
            catch (Exception ex) {
                logger.error("Exception " + ex.toString());
            }
        }
        return ret;
    }
}
