/*
 * Static helpers read display metrics, the package's version name, the telephony ids and the
 * locale language from a Context, and write an exception's stack trace to the log; the two lookups
 * that can throw log the error and return a fallback instead.
 */
package com.garnovex.book;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Device and package facts shared by the screens and the request service.
 */
public final class AppUtils {
    private static final Logger log = LoggerFactory.getLogger();

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            log.error("Exception get version name, e: " + e.toString());
            // Callers get an empty name, not an exception, when the package lookup fails.
            return "";
        }
    }

    public static int getScreenWidth(Context context, boolean full) {
        // The full flag has no effect on the width.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The full flag gives the whole display; without it the status bar (25dp) is left out.
     */
    public static int getScreenHeight(Context context, boolean full) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, at density 2.0 with 1280 pixels, the height without the status bar is 1280
        // minus 50, which is 1230.
        return full ? dm.heightPixels : dm.heightPixels - (int) (25 * dm.density);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The IMSI, else the device id; null when the phone gives neither.
     */
    public static String getSubscriberIdOrDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getSubscriberId();
            // An empty IMSI counts as missing, so the device id is returned in that case too.
            return id != null && id.length() > 0 ? id : tm.getDeviceId();
        } catch (Exception e) {
            log.error("Exception get subscriber id, e: " + e.toString());
            return null;
        }
    }

    public static boolean isEnglish(Context context) {
        return "en".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isRedirectCode(int statusCode) {
        return statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307;
    }

    public static void logException(Throwable tr, String msg) {
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        // The whole stack trace goes into one error entry, right after the message.
        log.error(msg + " " + sw);
    }
}
