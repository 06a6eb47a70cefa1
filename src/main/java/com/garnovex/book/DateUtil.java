/*
 * Static helpers for timestamps in a two-digit-year text format, plus colour alpha, a layout
 * offset and size labels.
 */
package com.garnovex.book;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil {
	private static final Logger LOG = LoggerFactory.getLogger();

	/**
	 * One SimpleDateFormat serves every parse and format here, and that class is not thread-safe,
	 * so calls must not overlap across threads.
	 */
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yy-MM-dd HH:mm:ss");

	public DateUtil() {
	}

	/**
	 * opacity+55 is clamped to 100..255 and inverted into the top byte. For example, opacity 100
	 * gives 155, which becomes alpha 100, or 0x64000000.
	 */
	public static int alphaFromOpacity(int opacity) {
		int alpha = opacity + 55;
		if (alpha < 100)
			alpha = 100;
		else if (alpha > 255)
			alpha = 255;
		return (255 - alpha) << 24;
	}

	public static int computeTopOffset(Context context) {
		int height = AppUtils.getScreenWidth(context, false);
		float density = AppUtils.getDensity(context);
		return height - (int) (66 * density);
	}

	public static String currentTimestamp() {
		Calendar calObj = Calendar.getInstance();
		return DATE_FORMAT.format(calObj.getTime());
	}

	/**
	 * Subtracts 86400 from a numeric string, so "1000000" becomes "913600". A negative value or
	 * any exception returns the input unchanged.
	 */
	public static String previousDay(String current) {
		try {
			long date = StringUtil.parseLongOrDefault(current, 80L);
			if (date < 0)
				return current;
			date -= 86400;
			return String.valueOf(date);
		} catch (Exception e) {
			return current;
		}
	}

	/**
	 * Whole seconds from date1 to date2, truncated and possibly negative; "-1" if either fails to
	 * parse.
	 */
	public static String secondsBetween(String date1, String date2) {
		try {
			Date oldDate = DATE_FORMAT.parse(date1);
			Date newDate = DATE_FORMAT.parse(date2);
			long diff = newDate.getTime() - oldDate.getTime();
			diff /= 1000;
			return "" + diff;
		} catch (ParseException pe) {
			LOG.error("ParseException, pe: " + pe.toString());
		}
		return "-1";
	}

	/**
	 * Null, empty or unparseable input counts as expired, and so does any gap of at least
	 * expiryMinutes in either direction. For example, 30 minutes is 1,800,000 ms.
	 */
	public static boolean isExpired(int expiryMinutes, String lastupdated) {
		boolean expired;
		if (lastupdated == null || lastupdated.length() <= 0) {
			expired = true;
		} else {
			try {
				Date lastUpdateDate = DATE_FORMAT.parse(lastupdated);
				Date currentDate = new Date();
				long diff = currentDate.getTime() - lastUpdateDate.getTime();
				LOG.fine("Time elapsed " + (float) diff / 1000 / 60 + " minutes. Elapsed: " + expiryMinutes + " minutes");
				expired = Math.abs(diff) >= expiryMinutes * 60L * 1000L;
			} catch (ParseException pe) {
				LOG.trace("parseException, ex: " + pe.toString());
				expired = true;
			}
		}
		return expired;
	}

	/**
	 * Below 1024 the value is divided by 1000, so 512 gives "0.512KB". Larger values get one
	 * truncated tenth, so 1536 gives "1.5KB".
	 */
	public static String formatSize(int length) {
		String retStr;
		if (length < 1024) {
			double length2 = length * 1.0 / 1000.0;
			retStr = length2 + "KB";
		} else if (length / 1024 < 1024) {
			retStr = (length / 1024) + "." + (length % 1024 * 10 / 1024) + "KB";
		} else {
			retStr = (length / 1024 / 1024) + "." + (length % (1024 * 1024) * 10 / (1024 * 1024)) + "MB";
		}
		return retStr;
	}
}
