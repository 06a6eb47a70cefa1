// Stand-in for the Sina Weibo SDK's utility class (the tree names it WeiboUtils). URL building and
// parsing are real; no request reaches Weibo, so headers, token and log hook are not kept.
package com.garnovex.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

public final class WeiboUtils {

    public static void setRequestHeader(String name, String value) {
    }

    public static void setToken(AccessToken token) {
    }

    public static void setLogSink(LogSink sink) {
    }

    /**
     * key=value pairs in insertion order, joined by '&' and form-encoded.
     */
    public static String encodeUrl(OrderedBundle params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(StringUtil.urlEncode(params.getKey(i))).append('=')
                    .append(StringUtil.urlEncode(params.getValueAt(i)));
        }
        return sb.toString();
    }

    /**
     * The parameters of both the query and the fragment: "wbconnect://success#a=1&b=2" gives
     * {a: "1", b: "2"}.
     */
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        int start = url.indexOf('?');
        if (start < 0) {
            start = url.indexOf('#');
        }
        for (String pair : url.substring(start + 1).replace('#', '&').split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.putString(StringUtil.urlDecode(pair.substring(0, eq)), StringUtil.urlDecode(pair.substring(eq + 1)));
            }
        }
        return values;
    }

    public static void showAlert(Activity activity, String title, String text) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(text).show();
    }

    /**
     * No request reaches Weibo: there is no response.
     */
    public static String request(Context context, String url, String method, OrderedBundle params,
            AccessToken token) {
        return null;
    }
}
