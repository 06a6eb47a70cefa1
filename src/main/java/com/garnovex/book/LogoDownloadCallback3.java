/*
 * Static helpers for an IntBuffer layout with a four-int file header followed by six-int item
 * headers, plus the cover-download listener for the fold-month screen. Each finish or failure
 * clears isDownloadingIcon and calls downloadBookLogo. A finish also drops the key from
 * downloadLogoSet and posts message 4 so that cover is redrawn.
 */
package com.garnovex.book;

import android.os.Message;

import com.garnovex.book.activity.OnlineBookFoldMonthActivity;

import java.nio.IntBuffer;

public class LogoDownloadCallback3 implements LogoDownloadCallback {
	final OnlineBookFoldMonthActivity activity;

	LogoDownloadCallback3() {
		activity = null;
	}

	public LogoDownloadCallback3(OnlineBookFoldMonthActivity activity) {
		this.activity = activity;
	}

	public static int getFileMarkHigh(IntBuffer buf) {
		return buf.get(0);
	}

	public static int getFileMarkLow(IntBuffer buf) {
		return buf.get(1);
	}

	public static int getFileVer(IntBuffer buf) {
		return buf.get(2);
	}

	public static int getExtHeaderOffset(IntBuffer buf) {
		return buf.get(3);
	}

	public static void setFileMark(IntBuffer buf) {
		buf.put(0, 1114600017);
		buf.put(1, 1934650215);
	}

	public static void setFileVer(IntBuffer buf, int ver) {
		buf.put(2, 1);
	}

	public static void setExtHeaderOffset(IntBuffer buf, int off) {
		buf.put(3, off);
	}

	public static int getItemHeaderOffset(int id) {
		// Item headers come after the four header ints: id 2 starts at 2 * 6 + 4 = 16.
		return id * 6 + 4;
	}

	public static int getItemOffsetHeaderId(int itemOffset) {
		return (itemOffset >> 16) & 0xFFFF;
	}

	public static int getItemOffsetItemId(int itemOffset) {
		return itemOffset & 0xFFFF;
	}

	/**
	 * Packs headerId into the high 16 bits and itemId into the low 16. For example, (3, 5) gives
	 * 0x30005, which the two getters split back into 3 and 5, and ids above 0xFFFF lose their
	 * upper bits.
	 */
	public static int makeItemOffset(int headerId, int itemId) {
		return ((headerId << 16) & (~0xFFFF)) | (itemId & 0xFFFF);
	}

	@Override
	public final void logoFailedCallback() {
		// On failure the key stays in downloadLogoSet; only the busy flag is cleared before
		// downloadBookLogo runs.
		activity.isDownloadingIcon = false;
		activity.downloadBookLogo();

	}

	@Override
	public final void logoFinishCallback(String url) {
		OnlineBookFoldMonthActivity.log.debug("download online book logo, bookId: " + url);
		activity.isDownloadingIcon = false;
		activity.downloadLogoSet.remove(url);
		activity.downloadBookLogo();
		Message message = Message.obtain();
		message.what = 4;
		message.obj = url;
		activity.mHandler.sendMessage(message);
	}
}
